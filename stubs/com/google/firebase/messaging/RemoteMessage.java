// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a received
// push message and its data (key/value pairs).
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
