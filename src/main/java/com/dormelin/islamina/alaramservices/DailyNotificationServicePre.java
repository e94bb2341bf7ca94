/*
 * Posts the daily content notification for devices below Android 8 on an IntentService worker
 * thread. It reads the item's id, category, image, language and title extras set by
 * DailyNotificationReceiver and copies them onto a MainActivity intent with screen_move 171. It
 * then builds notification 11 on channel "11" with the default notification sound. Dismissing
 * sends id 11 to NotificationDismissedReceiver, which cancels the notification and also stops the
 * shared sound player.
 */
package com.dormelin.islamina.alaramservices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;

public class DailyNotificationServicePre extends IntentService {
    private NotificationManager alarmNotificationManager;

    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.my.app.notificationId", notificationId);

        // Request code 11 keeps this dismiss PendingIntent apart from those made for prayer ids 0
        // and 1.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
    }

    public DailyNotificationServicePre() {
        // The label only names the worker thread.
        super("AlarmService");
    }

    private void sendNotificationDailyNotification(Intent intent) {
        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent smallIntent = new Intent(this, MainActivity.class);
        // A missing id extra becomes 0.
        smallIntent.putExtra("id", intent.getIntExtra("id",0));
        smallIntent.putExtra("category", intent.getStringExtra("category"));
        smallIntent.putExtra("image", intent.getStringExtra("image"));
        smallIntent.putExtra("language", intent.getStringExtra("language"));
        smallIntent.putExtra("title", intent.getStringExtra("title"));
        smallIntent.putExtra("screen_move", 171);

        // Request code 11 keeps this PendingIntent, with its item extras, apart from the prayer
        // ones that use 0 and 1; FLAG_UPDATE_CURRENT puts today's item in it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 11, smallIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Title and text are built by concatenation: category "Hadith" with title "Patience" gives
        // "Daily Hadith Of The Day" and "Hadith About Patience". A missing extra shows as the word
        // null.
        NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(this, "11").setContentTitle("Daily " + intent.getStringExtra("category") + " Of The Day").setSmallIcon(R.mipmap.icon_logo).setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("category") + " About " + intent.getStringExtra("title"))).setDeleteIntent(createOnDismissedIntent(this, 11)).setContentText(intent.getStringExtra("category") + " About " + intent.getStringExtra("title")).setSound(defaultSoundUri);

        alamNotificationBuilder.setContentIntent(contentIntent);
        // Id 11 lets the daily notification sit beside prayer and Ramadan notifications, while
        // each new daily item replaces the previous one.
        alarmNotificationManager.notify(11, alamNotificationBuilder.build());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent posts nothing.
        if (intent != null) {
            sendNotificationDailyNotification(intent);
        }
    }
}
