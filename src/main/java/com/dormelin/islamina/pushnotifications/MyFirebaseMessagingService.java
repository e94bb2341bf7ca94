/*
 * Turns each incoming FCM data message into a system notification. onMessageReceived reads the
 * "link", "body" and "title" entries from the payload and hands them to sendNotification. That
 * method builds a notification whose tap opens MainActivity with the link attached as an extra.
 * Any exception thrown while reading the payload or posting the notification is swallowed, so a
 * bad message shows nothing and reports nothing. Every notification uses the same id, 20, so a new
 * message replaces the one already on screen.
 */
package com.dormelin.islamina.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Map.get gives null for any key the payload lacks, and that null is passed on as is.
            Map<String, String> data = remoteMessage.getData();
            String link = data.get("link");
            String body = data.get("body");
            // The "title" entry becomes the notification title, passed on under the name category.
            String category = data.get("title");

            sendNotification(body, link, category);

        } catch (Exception ex) {

        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */

    private void sendNotification(String body, String url, String category) {
        {
            // A notification is posted on every Android version; from O on it needs its channel.
            {
                // The value 20 serves three roles: the PendingIntent request code, the channel id
                // "20" and the notification id. Because of that, each message overwrites the
                // previous notification and its pending intent.
                int requestCode = 20;
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("link", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                // FLAG_UPDATE_CURRENT swaps in the new intent's extras, so a tap delivers the
                // newest link, and FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE is
                // added from API 23 (M), the level where the flag first exists.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = null;


                // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists only from API
                // 24 (N), so older versions fall back to the one-argument form. In both branches
                // toString() drops the markup, so the title and text show as plain text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The channel id "20" here must match the id of the channel created below, or
                    // the notification is not shown from O onward.
                    notificationBuilder = new NotificationCompat.Builder(this, "" + requestCode)
                            .setSmallIcon(R.mipmap.icon_logo)
                            .setContentTitle(Html.fromHtml(category, Html.FROM_HTML_MODE_LEGACY).toString())
                            .setContentText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString())
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
                } else {
                    notificationBuilder = new NotificationCompat.Builder(this, "" + requestCode)
                            .setSmallIcon(R.mipmap.icon_logo)
                            .setContentTitle(Html.fromHtml(category).toString())
                            .setContentText(Html.fromHtml(body).toString())
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // If getSystemService returns null, the method builds the notification but never
                // posts it.
                if (notificationManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Recreating a channel with an existing id does not add a duplicate, so
                        // this call can run on every message.
                        notificationManager.createNotificationChannel(new NotificationChannel("" + requestCode, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
                    }
                    notificationManager.notify(requestCode, notificationBuilder.build() /* ID of notification */);
                }
            }

        }
    }

    private int getNotificationIcon() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            return R.mipmap.icon_logo;
        } else {

            return R.mipmap.icon_logo;
        }

    }


}
