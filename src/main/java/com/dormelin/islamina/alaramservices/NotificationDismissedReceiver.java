/*
 * Runs when a notification carrying its delete intent is dismissed: it stops the shared sound
 * player if one is held, then cancels the notification whose id came in the extra.
 */
package com.dormelin.islamina.alaramservices;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormelin.islamina.utils.Global;

public class NotificationDismissedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        // getInt returns 0 when the key is absent, which targets prayer notification 0.
        int notificationId = extras.getInt("com.my.app.notificationId");

        // The player is stopped whichever notification was dismissed, the daily one included.
        if(Global.mPlayer!=null){
            Global.mPlayer.stop();
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }
}
