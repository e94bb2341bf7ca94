/*
 * Posts the prayer notification from a JobIntentService, whose onHandleWork runs on a background
 * thread with a non-null intent. It takes the prayer text from the prayer notification extra, or
 * an empty string when absent. That text becomes the title of notification 0 on channel "1",
 * replacing any earlier notification with that id. Tapping opens MainActivity with screen_move 2.
 * Dismissing broadcasts id 0 to NotificationDismissedReceiver, which stops the shared sound player
 * and cancels the notification.
 */
package com.dormelin.islamina.alaramservices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;

public class AlarmServiceNew extends JobIntentService {

    private NotificationManager alarmNotificationManager;

    /**
     * The id is both the request code and the extra, so the dismiss receiver cancels exactly the
     * notification posted with it, here 0.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        return PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
    }

    private void sendNotification(String notificationType) {
        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("screen_move", 2);
        // With request code 0 and flags 0, this matches any existing PendingIntent for
        // MainActivity with code 0, and an existing one keeps the extras it was first made with.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        final NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(this, "1")
                .setContentTitle(notificationType)
                .setSmallIcon(R.mipmap.icon_logo)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("View all Prayer Times & Azan Setting"))
                .setDeleteIntent(createOnDismissedIntent(this, 0)).setContentText("View all Prayer Times & Azan Setting");
        alamNotificationBuilder.setContentIntent(contentIntent);
        alarmNotificationManager.notify(0, alamNotificationBuilder.build());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String notificationType = "";

        // No null check is made on intent because JobIntentService hands onHandleWork a non-null
        // one, as the annotation states.
        if (intent.hasExtra(getString(R.string.KEY_PRAYER_NOTIFICATION))) {
            notificationType = intent.getStringExtra(getString(R.string.KEY_PRAYER_NOTIFICATION));
        }
        sendNotification(notificationType);
    }
}
