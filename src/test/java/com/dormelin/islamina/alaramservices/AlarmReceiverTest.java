/*
 * Tests how AlarmReceiver handles a fired prayer alarm and a boot broadcast. setUp stores
 * coordinates, a calculation method and a media info provider, and clears Global.mPlayer so a test
 * can tell whether the receiver created a player. receivePrayerAlarm stores the prayer name where
 * the receiver reads it and calls onReceive directly. prayerAlarm finds the next alarm aimed at
 * AlarmReceiver. Sound choices are stored through the KEY_ sound preferences before the call.
 */
package com.dormelin.islamina.alaramservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private Context context;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Global.mPlayer is static and outlives a test. Nulling it lets assertNull show that no
        // sound was started.
        Global.mPlayer = null;
        // Position and method are stored so scheduling the next alarm has something to work from.
        Global.storeStringValue(context, context.getString(R.string.KEY_LATITUDE), "24.8607");
        Global.storeStringValue(context, context.getString(R.string.KEY_LONGITUDE), "67.0011");
        Global.storeIntegerValue(context, context.getString(R.string.KEY_CALC_METHOD), 1);
    }

    private void receivePrayerAlarm(String prayer) {
        Global.storeStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION), prayer);
        // An intent with no action is handled as a fired prayer alarm, unlike
        // ACTION_BOOT_COMPLETED.
        new AlarmReceiver().onReceive(context, new Intent());
    }

    private ShadowAlarmManager.ScheduledAlarm prayerAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Matched on the component class of the PendingIntent's saved intent, so alarms for
            // other receivers are skipped. Returns null when there is none.
            if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void prayerAlarmPlaysChosenAzanNotifiesAndSetsTheNextAlarm() {
        Global.storeIntegerValue(context, context.getString(R.string.KEY_AZAN_SOUND), 1);

        receivePrayerAlarm("Dohar Prayer Time");

        // Sound 1 selects azan_from_madina for Dohar.
        assertEquals(R.raw.azan_from_madina, shadowOf(Global.mPlayer).getSourceResId());
        assertTrue(Global.mPlayer.isPlaying());
        // The prayer notification uses id 4, and its content intent carries screen_move 4.
        Notification notification = shadowOf(notificationManager).getNotification(4);
        assertEquals("Dohar Prayer Time", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(4, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("screen_move", 0));
        assertNotNull(prayerAlarm());
    }

    @Test
    public void fajrOnlyAzanForFajrWhenChosen() {
        Global.storeIntegerValue(context, context.getString(R.string.KEY_AZAN_SOUND), 1);
        // With Fajr-only set, Fajar gets the Fajr-only track while Asr keeps the chosen sound 1.
        Global.storeBooleanValue(context, context.getString(R.string.KEY_FAJAR_ONLY_AZAN_SOUND), true);

        receivePrayerAlarm("Fajar Prayer Time");
        assertEquals(R.raw.azan_makkah_fajar_only, shadowOf(Global.mPlayer).getSourceResId());

        receivePrayerAlarm("Asr Prayer Time");
        assertEquals(R.raw.azan_from_madina, shadowOf(Global.mPlayer).getSourceResId());
    }

    @Test
    public void silencedPrayerNotifiesWithoutSound() {
        // KEY_DOHAR_SOUND 1 silences Dohar: no player is made, yet the notification is still
        // posted.
        Global.storeIntegerValue(context, context.getString(R.string.KEY_DOHAR_SOUND), 1);

        receivePrayerAlarm("Dohar Prayer Time");

        assertNull(Global.mPlayer);
        assertNotNull(shadowOf(notificationManager).getNotification(4));
    }

    @Test
    public void afterBootTheAlarmIsSetAgainWithoutSoundOrNotification() {
        // Boot only reschedules: no player is created and nothing is posted.
        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertNotNull(prayerAlarm());
        assertNull(Global.mPlayer);
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
