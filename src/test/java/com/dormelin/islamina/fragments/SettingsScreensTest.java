/*
 * Opens the prayer settings from drawer row 6 and checks each settings screen. The tests cover
 * where each menu row leads, what the location, azan-sound and pre-azan screens store, how azan
 * previews use and release MediaPlayers, and that saving moves the prayer alarm. Stored values are
 * read back through Global using the keys named by string resources. The location test pairs
 * KarachiGeocoder with a last known GPS fix, so the city lookup always has the same answer. The
 * alarm test finds the AlarmReceiver alarm among those scheduled.
 */
package com.dormelin.islamina.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.utils.Global;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** A Geocoder that names every point Karachi. */
    @Implements(Geocoder.class)
    public static class KarachiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Karachi");
            address.setCountryName("Pakistan");
            return Collections.singletonList(address);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The click passes no view, and uses the same row as both position and id. Idling afterwards
     * runs the fragment changes that the click posted.
     */
    private static void clickRow(MainActivity activity, int listId, int row) {
        ((ListView) activity.findViewById(listId)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app from its start, drawer row 6. */
    private static MainActivity openSettings() throws Exception {
        MainActivity activity = AppHost.launch(null);
        clickRow(activity, R.id.left_drawer, 6);
        return activity;
    }

    private Object shownScreen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets a class ending in
     * ".AlarmReceiver", or null, in which case reading its trigger time fails the test.
     */
    private ShadowAlarmManager.ScheduledAlarm prayerAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith(".AlarmReceiver")) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void settingsMenuOpensLocationAzanCustomAlertAndDailyNotificationSettings() throws Exception {
        MainActivity activity = openSettings();
        ListView rows = activity.findViewById(R.id.lvPrayerSetting);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("Custom Azan Alert", rows.getAdapter().getItem(3));
        assertEquals("Daily Notification", rows.getAdapter().getItem(4));

        // Rows 0 and 1 each start SettingNamazPrayer as a new activity, while rows 2 to 4 replace
        // the shown fragment.
        for (int row = 0; row < 2; row++) {
            clickRow(activity, R.id.lvPrayerSetting, row);
            assertEquals(SettingNamazPrayer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        clickRow(activity, R.id.lvPrayerSetting, 2);
        assertTrue(shownScreen(activity) instanceof SettingAlertFragment);

        // The chosen fragment replaces the settings menu, so drawer row 6 is opened again before
        // each further row.
        clickRow(activity, R.id.left_drawer, 6);
        clickRow(activity, R.id.lvPrayerSetting, 3);
        assertTrue(shownScreen(activity) instanceof SettingPreAzanAlertFragment);

        clickRow(activity, R.id.left_drawer, 6);
        clickRow(activity, R.id.lvPrayerSetting, 4);
        assertTrue(shownScreen(activity) instanceof DailyNotificationFragment);
    }

    @Test
    @Config(shadows = KarachiGeocoder.class)
    public void locationMethodAndFiqahAreSavedAndTheAlarmSetAgain() throws Exception {
        MainActivity activity = openSettings();
        clickRow(activity, R.id.lvPrayerSetting, 0);
        // the device has moved to Karachi
        Location karachi = new Location(LocationManager.GPS_PROVIDER);
        karachi.setLatitude(24.8607);
        karachi.setLongitude(67.0011);
        karachi.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, karachi);
        // The settings activity is built from the intent MainActivity started, after the fix is
        // set, so the fix is already in place when the screen is set up.
        SettingNamazPrayer settings = Robolectric.buildActivity(SettingNamazPrayer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Karachi", ((TextView) settings.findViewById(R.id.tvCity)).getText().toString());

        ((Spinner) settings.findViewById(R.id.spCalcMethod)).setSelection(3);
        settings.findViewById(R.id.rbHanfi).performClick();
        // Emptying the key first means a value ending in "Time" afterwards can only come from this
        // save.
        Global.storeStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION), "");
        settings.findViewById(R.id.btnSave).performClick();

        assertEquals("24.8607", Global.getStoredStringValue(context, context.getString(R.string.KEY_LATITUDE)));
        assertEquals("Karachi", Global.getStoredStringValue(context, context.getString(R.string.KEY_CITY)));
        assertEquals(3, Global.getStoredIntegerValue(context, context.getString(R.string.KEY_CALC_METHOD)));
        assertEquals(PrayerTimeConstant.Hanfi, Global.getStoredIntegerValue(context, context.getString(R.string.KEY_FIQAH)));
        assertTrue(Global.getStoredStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION)).endsWith("Time"));
        // back to the settings menu under it
        assertTrue(settings.isFinishing());
    }

    @Test
    public void savedLocationSettingsReturnToTheTimetableThatOpenedThem() throws Exception {
        // The app starts on screen 16, and saving must send MainActivity the same screen_move
        // value back.
        MainActivity activity = AppHost.launch(16);
        activity.findViewById(R.id.ivCityChange).performClick();
        SettingNamazPrayer settings = Robolectric.buildActivity(SettingNamazPrayer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.btnSave).performClick();

        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(16, back.getIntExtra("screen_move", 0));
    }

    @Test
    public void azanAlertPreviewsEachSoundAndSavesTheChoice() throws Exception {
        // Every raw sound prepares as a 200 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity activity = openSettings();
        clickRow(activity, R.id.lvPrayerSetting, 2);

        // The icons pair with the sounds below by index, so both arrays have 18 entries in the
        // same order.
        int[] icons = {R.id.ivAzan1, R.id.ivAzan2, R.id.ivAzan3, R.id.ivAzan4, R.id.ivAzan5, R.id.ivAzan6, R.id.ivAzan7,
                R.id.ivAzan8, R.id.ivAzan9, R.id.ivBeap1, R.id.ivBeap2, R.id.ivBeap3, R.id.ivTk1, R.id.ivTk2, R.id.ivTk3,
                R.id.ivTk4, R.id.ivTk5, R.id.ivFajarAzanOnly};
        int[] sounds = {R.raw.azan_from_makkah, R.raw.azan_from_madina, R.raw.azan_from_india, R.raw.azan_from_indonesia,
                R.raw.azan_from_malaysia, R.raw.azan_from_turkey, R.raw.azan_from_dubai, R.raw.azan_from_kuwait,
                R.raw.azan_fajar_from_makkah, R.raw.beap1, R.raw.beap2, R.raw.beap3, R.raw.t1, R.raw.t2, R.raw.t3,
                R.raw.t4, R.raw.t5, R.raw.azan_makkah_fajar_only};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = activity.findViewById(icons[i]);
            icon.performClick();
            // The newest player belongs to the latest click.
            MediaPlayer player = players.get(players.size() - 1);
            assertEquals(sounds[i], shadowOf(player).getSourceResId());
            assertTrue(player.isPlaying());
            assertEquals(R.mipmap.icon_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Tapping a new icon stops the previous preview and sets its icon back to play.
            if (i > 0) {
                // the preview before it has stopped
                assertEquals(R.mipmap.icon_play, shadowOf(((ImageView) activity.findViewById(icons[i - 1])).getDrawable()).getCreatedFromResId());
            }
        }
        for (int i = 0; i < players.size() - 1; i++) {
            assertFalse(players.get(i).isPlaying());
        }

        activity.findViewById(R.id.rbTk3).performClick();
        activity.findViewById(R.id.cbFajarAzanOnly).performClick();
        activity.findViewById(R.id.btnSave).performClick();

        // The Tk3 choice is stored as 14, which is also t3's index in the sounds array: nine
        // azans, three beeps, then t1 and t2 before it.
        assertEquals(14, Global.getStoredIntegerValue(context, context.getString(R.string.KEY_AZAN_SOUND)));
        assertTrue(Global.getStoredBooleanValue(context, context.getString(R.string.KEY_FAJAR_ONLY_AZAN_SOUND)));
        // Saving returns to MainActivity with screen_move 0.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("screen_move", -1));
    }

    @Test
    public void azanAlertPreviewsFreeTheirPlayers() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        MainActivity activity = openSettings();
        // The listener is set after opening the settings, so only players made by the azan screen
        // are collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        clickRow(activity, R.id.lvPrayerSetting, 2);
        ImageView makkah = activity.findViewById(R.id.ivAzan1);
        makkah.performClick();
        // the azan ends on its own, then plays again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MediaPlayer ended = players.get(players.size() - 1);
        makkah.performClick();
        // Replaying must release the ended player, not just reuse or stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());

        // Leaving the screen must release every preview player it made.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void customAzanAlertOffsetIsSavedAndMovesThePendingAlarm() throws Exception {
        // only Dohar's notification is on
        int[] offKeys = {R.string.KEY_FAJAR_NOTIFICATION, R.string.KEY_SUNRSIE_NOTIFICATION, R.string.KEY_ASAR_NOTIFICATION,
                R.string.KEY_MAGRIB_NOTIFICATION, R.string.KEY_ISHA_NOTIFICATION};
        for (int key : offKeys) {
            Global.storeIntegerValue(context, context.getString(key), 1);
        }
        MainActivity activity = openSettings();
        clickRow(activity, R.id.lvPrayerSetting, 3);

        ((SeekBar) activity.findViewById(R.id.sbDohar)).setProgress(80);
        assertEquals("15 minutes", ((TextView) activity.findViewById(R.id.tvDoharMinute)).getText().toString());
        activity.findViewById(R.id.btnSave).performClick();

        assertEquals(15, Global.getStoredIntegerValue(context, context.getString(R.string.KEY_PRE_DOHAR_NOTIFICATION)));
        // Dohar is item 2 of the day's prayer times. If Dohar plus 15 minutes has already passed
        // today, the alarm belongs to tomorrow's Dohar: for example, with Dohar at 12:30 and the
        // time now 12:50, tomorrow's time is used.
        long dohar = Global.convertStringTimeToDate(Global.currentDateOnly() + Global.changePrayerTime(context).get(2)).getTime();
        if (dohar + 15 * 60000L <= System.currentTimeMillis()) {
            dohar = Global.convertStringTimeToDate(Global.currentDateAddOneDayOnly() + Global.changePrayerTimeAddOneDay(context).get(2)).getTime();
        }
        assertEquals(dohar + 15 * 60000L, prayerAlarm().triggerAtTime);
    }
}
