/*
 * Robolectric tests of the prayer alarms and the azan notification driven through Global's static
 * methods. setUp stores coordinates and the Karachi calculation method, which is what lets
 * changePrayerTime produce times at all. Each test then calls setPrayerTimesAlarmNew and uses
 * alarmTo to read back, from ShadowAlarmManager, which alarm went to which receiver, matching on
 * the class name in each PendingIntent's saved intent. The Ramadan tests steer the scheduling
 * through the stored KEY_RAMANDAN_DATE. The last test plays a shadow MediaPlayer through
 * Global.mPlayer and checks that dismissing the notification stops it.
 */
package com.dormelin.islamina.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.dormelin.islamina.R;
import com.dormelin.islamina.alaramservices.NotificationDismissedReceiver;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GlobalPrayerAlarmTest {

    /**
     * The receivers are named as strings because alarmTo compares them with the component class
     * name of each alarm's saved intent.
     */
    private static final String ALARM_RECEIVER = "com.dormelin.islamina.alaramservices.AlarmReceiver";
    private static final String RAMADAN_RECEIVER = "com.dormelin.islamina.alaramservices.AlarmReceiverRamadan";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Karachi, Karachi method, the device's own time zone
        Global.storeStringValue(context, context.getString(R.string.KEY_LATITUDE), "24.8607");
        Global.storeStringValue(context, context.getString(R.string.KEY_LONGITUDE), "67.0011");
        Global.storeIntegerValue(context, context.getString(R.string.KEY_CALC_METHOD), NamazTimeLibrary.Karachi);
    }

    /** The pending alarm to that receiver. */
    private static ShadowAlarmManager.ScheduledAlarm alarmTo(Context context, String receiver) {
        // Walks every scheduled alarm and returns the first whose intent targets the receiver. It
        // returns null when there is none, which the negative tests assert.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (receiver.equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void inRamadanTheNextSehrOrIftarAlarm() {
        // Stores today's date in day, short month, year form with the US locale. The test treats
        // this as the day Ramadan began, so Ramadan alarms are expected.
        Global.storeStringValue(context, context.getString(R.string.KEY_RAMANDAN_DATE),
                new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));

        Global.setPrayerTimesAlarmNew(context);

        // Entries 0 and 5 of each day's list are taken as the Sehr and Iftar bases. The three
        // candidates are today's first time minus one minute, today's sixth time, and tomorrow's
        // first time minus one minute.
        ArrayList<String> today = Global.changePrayerTime(context);
        ArrayList<String> tomorrow = Global.changePrayerTimeAddOneDay(context);
        Date[] sehrIftar = {
                Global.convertStringTimeToDate(Global.currentDateOnly() + Global.addMinute(today.get(0), -1)),
                Global.convertStringTimeToDate(Global.currentDateOnly() + today.get(5)),
                Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.addMinute(tomorrow.get(0), -1))};
        // The expected alarm is the first candidate still in the future. For example, with Sehr at
        // 04:50 and Iftar at 18:40, at 14:00 the expected alarm is 18:40, and at 20:00 it is
        // tomorrow's Sehr minus one minute.
        Date expected = sehrIftar[0].after(new Date()) ? sehrIftar[0] : sehrIftar[1].after(new Date()) ? sehrIftar[1] : sehrIftar[2];
        ShadowAlarmManager.ScheduledAlarm alarm = alarmTo(context, RAMADAN_RECEIVER);
        // triggerAtTime is compared in milliseconds, so the alarm must fall exactly on the minute
        // computed above.
        assertEquals(expected.getTime(), alarm.triggerAtTime);
        // Only the Iftar choice expects "Iftar Time", and both Sehr cases expect "Sehr Time". The
        // == compares references, which works because expected is always one of the array's own
        // elements.
        assertEquals(expected == sehrIftar[1] ? "Iftar Time" : "Sehr Time",
                Global.getStoredStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION_RAMADAN)));
    }

    @Test
    public void noSehrOrIftarAlarmOutsideRamadan() {
        // A fixed past date instead of today's, so the test expects no alarm to the Ramadan
        // receiver.
        Global.storeStringValue(context, context.getString(R.string.KEY_RAMANDAN_DATE), "11 Mar 2024");
        Global.setPrayerTimesAlarmNew(context);
        assertNull(alarmTo(context, RAMADAN_RECEIVER));
    }

    @Test
    public void noTimesWithoutALocation() {
        // An empty latitude must leave changePrayerTime with no times. It must also leave the
        // regular prayer receiver without any alarm.
        Global.storeStringValue(context, context.getString(R.string.KEY_LATITUDE), "");
        assertEquals(0, Global.changePrayerTime(context).size());
        Global.setPrayerTimesAlarmNew(context);
        assertNull(alarmTo(context, ALARM_RECEIVER));
    }

    @Test
    public void dismissingTheNotificationStopsTheAzan() {
        // Robolectric's MediaPlayer.create needs media info for its data source. This gives every
        // source a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // mPlayer is static, which is how NotificationDismissedReceiver reaches the same player
        // that is started here.
        Global.mPlayer = MediaPlayer.create(context, R.raw.azan_from_makkah);
        Global.mPlayer.start();
        // Id 4 is both the notification id and the value passed below under the extra the receiver
        // reads.
        Global.setOreoPlusNotification(context, "Asr Prayer Time", 4);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notificationManager).getNotification(4));

        // The receiver is called directly rather than through a broadcast, so its effects are
        // visible as soon as it returns.
        new NotificationDismissedReceiver().onReceive(context,
                new Intent(context, NotificationDismissedReceiver.class).putExtra("com.my.app.notificationId", 4));

        // Dismissal must both stop the player and cancel notification 4.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(Global.mPlayer).getState());
        assertNull(shadowOf(notificationManager).getNotification(4));
    }
}
