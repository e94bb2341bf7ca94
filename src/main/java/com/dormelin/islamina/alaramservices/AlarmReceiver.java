/*
 * Handles each prayer alarm broadcast. On device boot it only calls Global.setPrayerTimesAlarmNew.
 * For any other action it reads the stored prayer notification text, calls that same method, plays
 * the chosen azan or tone unless Global.silentModeOn returns true, and then shows a notification.
 * The player is kept in the shared static Global.mPlayer, which NotificationDismissedReceiver
 * stops when a notification's delete intent fires. From Android 8 the notification goes through
 * Global.setOreoPlusNotification with id 4; below that the same intent is redirected to
 * AlarmService, which posts notification 0 with a delete intent back to
 * NotificationDismissedReceiver.
 */
package com.dormelin.islamina.alaramservices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

/**
 * Receives an alarm notification from Android Alarm Setting
 */
public class AlarmReceiver extends BroadcastReceiver {
    // Triggered by the Alarm periodically (starts the service to run task)
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any NullPointerException raised during handling is swallowed, and all remaining steps
        // are skipped. One example is a null stored notification text reaching contains below,
        // which ends the broadcast with neither sound nor notification.
        try {

            // The action comparison ignores case; a null action falls through to the alarm branch,
            // as does any action other than boot.
            if ((intent.getAction() != null)
                    && (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))) {

                // After boot only this call runs: no sound is played and no notification is shown.
                Global.setPrayerTimesAlarmNew(context);

            } else {

                // The text is read before Global.setPrayerTimesAlarmNew runs, so anything that
                // call stores cannot change the Fajar test or the notification title for this
                // alarm.
                String notificationType = Global.getStoredStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION));
                Global.setPrayerTimesAlarmNew(context);

                // The same stored text drives both the silent check and the Fajar test; when
                // silent, only the sound block is skipped and the notification below still runs.
                if (!Global.silentModeOn(notificationType, context)) {
                    //Play Sound
                    int notificationAzanSound = Global.getStoredIntegerValue(context, context.getString(R.string.KEY_AZAN_SOUND));
                    MediaPlayer mPlayer = null;

                    // Play Fajar Specific Azan One Time --> IF SPECIFIED
                    if (notificationType.contains("Fajar")) {
                        // For a Fajar alarm the fajar-only flag outranks the chosen sound index:
                        // when it is set, the Fajar recording plays whatever the index is.
                        if (Global.getStoredBooleanValue(context, context.getString(R.string.KEY_FAJAR_ONLY_AZAN_SOUND))) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_makkah_fajar_only);
                        } else if (notificationAzanSound == 0) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_makkah);
                        } else if (notificationAzanSound == 1) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_madina);
                        } else if (notificationAzanSound == 2) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_india);
                        } else if (notificationAzanSound == 3) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_indonesia);
                        } else if (notificationAzanSound == 4) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_malaysia);
                        } else if (notificationAzanSound == 5) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_turkey);
                        } else if (notificationAzanSound == 6) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_dubai);
                        } else if (notificationAzanSound == 7) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_kuwait);
                        } else if (notificationAzanSound == 8) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_fajar_from_makkah);
                        } else if (notificationAzanSound == 9) {
                            mPlayer = MediaPlayer.create(context, R.raw.beap1);
                        } else if (notificationAzanSound == 10) {
                            mPlayer = MediaPlayer.create(context, R.raw.beap2);
                        } else if (notificationAzanSound == 11) {
                            mPlayer = MediaPlayer.create(context, R.raw.beap3);
                        } else if (notificationAzanSound == 12) {
                            mPlayer = MediaPlayer.create(context, R.raw.t1);
                        } else if (notificationAzanSound == 13) {
                            mPlayer = MediaPlayer.create(context, R.raw.t2);
                        } else if (notificationAzanSound == 14) {
                            mPlayer = MediaPlayer.create(context, R.raw.t3);
                        } else if (notificationAzanSound == 15) {
                            mPlayer = MediaPlayer.create(context, R.raw.t4);
                        } else if (notificationAzanSound == 16) {
                            mPlayer = MediaPlayer.create(context, R.raw.t5);
                        } else {
                            // Any index outside 0 to 16, for example a stored 20 or -1, falls back
                            // to t3, the same sound as index 14.
                            mPlayer = MediaPlayer.create(context, R.raw.t3);
                        }
                    } else {
                        // Non-Fajar alarms use the same index-to-sound table as the Fajar branch,
                        // without the fajar-only override.
                        if (notificationAzanSound == 0) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_makkah);
                        } else if (notificationAzanSound == 1) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_madina);
                        } else if (notificationAzanSound == 2) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_india);
                        } else if (notificationAzanSound == 3) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_indonesia);
                        } else if (notificationAzanSound == 4) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_malaysia);
                        } else if (notificationAzanSound == 5) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_turkey);
                        } else if (notificationAzanSound == 6) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_dubai);
                        } else if (notificationAzanSound == 7) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_from_kuwait);
                        } else if (notificationAzanSound == 8) {
                            mPlayer = MediaPlayer.create(context, R.raw.azan_fajar_from_makkah);
                        } else if (notificationAzanSound == 9) {
                            mPlayer = MediaPlayer.create(context, R.raw.beap1);
                        } else if (notificationAzanSound == 10) {
                            mPlayer = MediaPlayer.create(context, R.raw.beap2);
                        } else if (notificationAzanSound == 11) {
                            mPlayer = MediaPlayer.create(context, R.raw.beap3);
                        } else if (notificationAzanSound == 12) {
                            mPlayer = MediaPlayer.create(context, R.raw.t1);
                        } else if (notificationAzanSound == 13) {
                            mPlayer = MediaPlayer.create(context, R.raw.t2);
                        } else if (notificationAzanSound == 14) {
                            mPlayer = MediaPlayer.create(context, R.raw.t3);
                        } else if (notificationAzanSound == 15) {
                            mPlayer = MediaPlayer.create(context, R.raw.t4);
                        } else if (notificationAzanSound == 16) {
                            mPlayer = MediaPlayer.create(context, R.raw.t5);
                        } else {
                            mPlayer = MediaPlayer.create(context, R.raw.t3);
                        }
                    }

                    // This player, or null, is stored in the shared field so that
                    // NotificationDismissedReceiver, which stops Global.mPlayer, acts on the sound
                    // started by this alarm.
                    Global.mPlayer = mPlayer;
                    // A sound that cannot be opened gives no player; the notification still follows.
                    if (mPlayer != null) {
                        Global.mPlayer.start();
                    }
                }

                //NOTIFICATION
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {                   //ANDROID 8 PLUS ID = 4
                    try {
                        // Any exception from building the Android 8+ notification is dropped here,
                        // so the receiver still returns normally.
                        Global.setOreoPlusNotification(context, notificationType, 4);
                    } catch (Exception e) {
                    }
                } else {
                    // Below Android 8 the incoming alarm intent itself is reused: only its
                    // component is replaced with AlarmService, so any extras it already carried
                    // travel along.
                    ComponentName comp = new ComponentName(context.getPackageName(), AlarmService.class.getName());
                    //Put part title in notification
                    intent.putExtra(context.getString(R.string.KEY_PRAYER_NOTIFICATION), notificationType);
                    // startWakefulService holds a wake lock while AlarmService is started.
                    // AlarmService reads the prayer text from the extra set just above and uses it
                    // as the notification title.
                    WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(comp));
                    setResultCode(Activity.RESULT_OK);
                }
            }
        } catch (NullPointerException ex) {
        }
    }
}
