/*
 * Posts the prayer notification for devices below Android 8 on an IntentService worker thread.
 * onHandleIntent takes the prayer text from the intent extra, or an empty string when the intent
 * or extra is missing. sendNotification posts that text as the title of notification 0 on channel
 * "1". Tapping opens MainActivity with screen_move 4. Dismissing sends id 0 to
 * NotificationDismissedReceiver, which stops the shared sound player and cancels that
 * notification.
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

public class AlarmService extends IntentService {
    private NotificationManager alarmNotificationManager;

    /**
     * The request code equals the notification id, so each id gets its own dismiss PendingIntent.
     * The same id is carried in the extra, letting the receiver cancel the matching notification.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        return PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
    }

    public AlarmService() {
        // The name only labels the worker thread.
        super("AlarmService");
    }

    private void sendNotification(String notificationType) {
        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("screen_move", 4);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(this, "1").setContentTitle(notificationType).setSmallIcon(R.mipmap.icon_logo).setStyle(new NotificationCompat.BigTextStyle().bigText("View all Prayer Times & Azan Setting")).setDeleteIntent(createOnDismissedIntent(this, 0)).setContentText("View all Prayer Times & Azan Setting");

        alamNotificationBuilder.setContentIntent(contentIntent);
        // Id 0 means each new prayer alarm replaces the previous prayer notification instead of
        // adding another.
        alarmNotificationManager.notify(0, alamNotificationBuilder.build());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Defaults to an empty title, so a missing intent or extra still posts a notification.
        String notificationType = "";
        if (intent != null) {
            if (intent.hasExtra(getString(R.string.KEY_PRAYER_NOTIFICATION))) {
                notificationType = intent.getStringExtra(getString(R.string.KEY_PRAYER_NOTIFICATION));
            }
        }
        sendNotification(notificationType);
    }
}
