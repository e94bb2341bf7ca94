/*
 * Handles the Ramadan alarm broadcast much like the prayer alarm receiver, but with its own stored
 * text and no Fajar case. On device boot it only calls Global.setPrayerTimesAlarmNew. Otherwise it
 * reads the stored Ramadan notification text and plays the sound chosen by the shared azan sound
 * index unless Global.silentModeOn returns true. It keeps the player in Global.mPlayer for
 * NotificationDismissedReceiver to stop, then shows a notification. From Android 8 that goes
 * through Global.setOreoPlusNotification with id 8; below that the intent is redirected to
 * AlarmServiceRamadan, which posts notification 1.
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
public class AlarmReceiverRamadan extends BroadcastReceiver {
    // Triggered by the Alarm periodically (starts the service to run task)
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only NullPointerException is caught, and it skips whatever steps remain, so one raised
        // before the notification block leaves the alarm both silent and unannounced.
        try {
            if ((intent.getAction() != null)
                    && (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))) {

                // Boot handling calls the prayer alarm setter rather than a Ramadan-specific one,
                // and shows nothing.
                Global.setPrayerTimesAlarmNew(context);

            } else {
                // The Ramadan text has its own stored key, but at the redirect below it is passed
                // on under the plain prayer notification key, which is the only key
                // AlarmServiceRamadan reads.
                String notificationRamadan = Global.getStoredStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION_RAMADAN));

                if (!Global.silentModeOn(notificationRamadan, context)) {
                    //Play Sound
                    int notificationAzanSound = Global.getStoredIntegerValue(context, context.getString(R.string.KEY_AZAN_SOUND));
                    MediaPlayer mPlayer = null;

                    // Same table as the prayer receiver: indexes 0 to 16 each pick one sound, and
                    // any other value, such as 17, plays t3.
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

                    // The player is stored in the shared field even when creation failed, so a
                    // later dismissal acts on this alarm's player and not on an earlier one.
                    Global.mPlayer = mPlayer;
                    // A sound that cannot be opened gives no player; the notification still follows.
                    if (mPlayer != null) {
                        Global.mPlayer.start();
                    }
                }

                //NOTIFICATION
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {                   //ANDROID 8 PLUS ID = 8
                    try {
                        // Exceptions from the Android 8+ notification are dropped so the receiver
                        // still returns normally.
                        Global.setOreoPlusNotification(context, notificationRamadan, 8);
                    } catch (Exception e) {
                    }
                } else {
                    ComponentName comp = new ComponentName(context.getPackageName(), AlarmServiceRamadan.class.getName());
                    //Put part title in notification
                    intent.putExtra(context.getString(R.string.KEY_PRAYER_NOTIFICATION), notificationRamadan);
                    // The wake lock taken by startWakefulService covers the start of
                    // AlarmServiceRamadan, which uses the extra put above as its notification
                    // title.
                    WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(comp));
                    setResultCode(Activity.RESULT_OK);
                }
            }
        } catch (NullPointerException ex) {
        }
    }
}
