/*
 * Posts the Ramadan notification from a JobIntentService background thread. The text comes from
 * the plain prayer notification extra, defaulting to an empty string. It becomes the title of
 * notification 1 on channel "1", with fixed body text pointing to Ramadan times. Tapping opens
 * MainActivity with screen_move 8; dismissing broadcasts id 1 to NotificationDismissedReceiver,
 * which stops the shared sound player and cancels notification 1. Both PendingIntents are made
 * immutable from Android 6, where that flag first exists, and get no flags below it.
 */
package com.dormelin.islamina.alaramservices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;

public class AlarmServiceNewRamadan extends JobIntentService {

    private NotificationManager alarmNotificationManager;

    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        // Request code 1 keeps this dismiss PendingIntent apart from the one made for prayer
        // notification 0.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    private void sendNotification(String notificationTypeRamadan) {
        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("screen_move", 8);
        // Request code 1 separates this MainActivity PendingIntent from the prayer one with code
        // 0, so each can carry its own screen_move value.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        final NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(this, "1")
                .setContentTitle(notificationTypeRamadan)
                .setSmallIcon(R.mipmap.icon_logo)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("View all Ramadan Times and Settings"))
                .setDeleteIntent(createOnDismissedIntent(this, 1)).setContentText("View all Ramadan Times and Settings");
        alamNotificationBuilder.setContentIntent(contentIntent);
        // Id 1 lets a Ramadan notification sit beside a prayer notification with id 0 instead of
        // replacing it.
        alarmNotificationManager.notify(1, alamNotificationBuilder.build());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String notificationTypeRamadan = "";

        // The Ramadan text is read under the plain prayer notification key, not a Ramadan-specific
        // one.
        if (intent.hasExtra(getString(R.string.KEY_PRAYER_NOTIFICATION))) {
            notificationTypeRamadan = intent.getStringExtra(getString(R.string.KEY_PRAYER_NOTIFICATION));
        }
        sendNotification(notificationTypeRamadan);
    }
}
