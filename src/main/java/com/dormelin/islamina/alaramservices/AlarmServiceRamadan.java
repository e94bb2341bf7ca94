/*
 * Posts the Ramadan notification for devices below Android 8 on an IntentService worker thread, in
 * the same way as the prayer service but with id 1 and Ramadan body text. onHandleIntent reads the
 * text that AlarmReceiverRamadan put under the plain prayer notification key and uses it as the
 * title, or an empty string when absent. Tapping opens MainActivity with screen_move 8. Dismissing
 * sends id 1 to NotificationDismissedReceiver, which stops the shared sound player and cancels
 * notification 1.
 */
package com.dormelin.islamina.alaramservices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;

public class AlarmServiceRamadan extends IntentService {
    private NotificationManager alarmNotificationManager;

    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        return PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
    }

    public AlarmServiceRamadan() {
        // This reuses the prayer service's label, which only names the worker thread.
        super("AlarmService");
    }

    private void sendNotification(String notificationTypeRamadan) {
        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("screen_move", 8);
        // Request code 1 keeps this PendingIntent, carrying screen_move 8, apart from the prayer
        // one that uses code 0 with screen_move 4.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, 0);

        NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(this, "1").setContentTitle(notificationTypeRamadan).setSmallIcon(R.mipmap.icon_logo).setStyle(new NotificationCompat.BigTextStyle().bigText("View all Ramadan Times and Settings")).setDeleteIntent(createOnDismissedIntent(this, 1)).setContentText("View all Ramadan Times and Settings");

        alamNotificationBuilder.setContentIntent(contentIntent);
        // Id 1 differs from the prayer notification's 0, so both can be shown at once.
        alarmNotificationManager.notify(1, alamNotificationBuilder.build());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String notificationTypeRamadan = "";
        // A missing extra leaves an empty title rather than skipping the notification.
        if (intent.hasExtra(getString(R.string.KEY_PRAYER_NOTIFICATION))) {
            notificationTypeRamadan = intent.getStringExtra(getString(R.string.KEY_PRAYER_NOTIFICATION));
        }
        sendNotification(notificationTypeRamadan);
    }
}
