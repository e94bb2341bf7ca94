/*
 * Robolectric tests that drive MainActivity through its drawer to the Prayer Time screen and its
 * timetables, then compare what the views show with times computed directly by NamazTimeLibrary
 * for AppHost's coordinates. Each test launches its own activity into the shared `activity` field,
 * and every helper reads views from whichever activity is current. Clicks go through click(),
 * which idles the main looper so that posted work and fragment commits finish before assertions
 * run. Settings are written and read back through Global, with keys taken from string resources,
 * so a test checks both the screen and the values it stores.
 */
package com.dormelin.islamina.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Prayer Time screen and the prayer, Sehr/Iftar and nawafil timetables. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.MakkahGeocoder.class)
public class PrayerScreensTest {


    /**
     * Set at the start of each test by AppHost.launch; a helper called before that dereferences
     * null.
     */
    private MainActivity activity;

    /** That day's times at the host's place from the library itself, as the screens show them. */
    private static List<String> libraryTimes(Calendar day, int method, int fiqah) {
        NamazTimeLibrary library = new NamazTimeLibrary();
        library.setCalcMethod(method);
        library.setAsrJuristic(fiqah);
        // The offset is taken at the given day's instant, so a day across a daylight-saving change
        // uses that day's offset; ms / 3600000.0 gives hours, e.g. 10800000 becomes 3.0.
        double zone = TimeZone.getDefault().getOffset(day.getTimeInMillis()) / 3600000.0;
        List<String> times = new ArrayList<>();
        // Each value is read as hours after local midnight, and the list keeps the library's
        // order.
        for (double time : library.getPrayerTimes(day, AppHost.LATITUDE, AppHost.LONGITUDE, zone)) {
            Calendar at = Calendar.getInstance();
            // clear() leaves the calendar at local midnight at the epoch, so only the minutes
            // added below affect the hour and minute.
            at.clear();
            // Rounding to whole minutes and then taking the remainder modulo 1440 wraps a time
            // past midnight: 24.25 h is 1455 min, which becomes 15, shown as "12:15 AM".
            at.add(Calendar.MINUTE, (int) Math.round(time * 60) % (24 * 60));
            // The 12-hour US format gives text such as "05:07 AM", the same form that the screens
            // print.
            times.add(new SimpleDateFormat("hh:mm a", Locale.US).format(at.getTime()));
        }
        return times;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The key is the resource's text, so the value is the one the screen stored under that key.
     */
    private int stored(int key) {
        return Global.getStoredIntegerValue(activity, activity.getString(key));
    }

    /**
     * Whatever sits in content_frame, used to tell which screen a link opened.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row 4 of the drawer; performItemClick needs a row view, so the adapter builds one, and
     * position and id are both 4. Calling this again rebuilds the screen from stored state.
     */
    private void openPrayerTime() {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The timetable's rows laid out. */
    private RecyclerView table() {
        // Robolectric does not lay views out by itself; measuring and laying out at 1080x1920
        // binds rows so getChildAt(0) is the first row. Call it again after the adapter changes.
        RecyclerView table = activity.findViewById(R.id.rvNextPrayer);
        table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 1080, 1920);
        return table;
    }

    @Test
    public void prayerTimeShowsTodayCountsDownSharesAndLinks() throws Exception {
        activity = AppHost.launch(null);
        openPrayerTime();
        AppHost.settle();

        // With nothing stored, the screen shows the Umm al-Qura method and Shafi Asr, so the
        // comparison uses those.
        List<String> times = libraryTimes(Calendar.getInstance(), NamazTimeLibrary.Makkah, PrayerTimeConstant.Shafi);
        int[] ids = {R.id.tvFajarTime, R.id.tvSunRiseTime, R.id.tvDoharTime, R.id.tvAsrTime, R.id.tvMagribTime, R.id.tvIshaTime};
        // Library index 4 is never compared; Maghrib and Isha are at 5 and 6.
        int[] indexes = {0, 1, 2, 3, 5, 6};
        for (int i = 0; i < ids.length; i++)
            assertEquals(times.get(indexes[i]), text(ids[i]));
        assertEquals("Makkah", text(R.id.tvCity));
        assertEquals("Calc Methods : " + activity.getString(R.string.umm_al_qura_makkah), text(R.id.heading3));
        assertEquals(activity.getString(R.string.shafi), text(R.id.tvFiqah));
        String today = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(new Date());
        assertEquals(today, text(R.id.tvDateToday));
        assertEquals(HijriCalendar.getSimpleDate(Calendar.getInstance()), text(R.id.tvDateIslamic));
        // Two spaces after the colon and a signed hh:mm, e.g. "Time Left:  (-02:15)"; the text
        // doubles as the failure message.
        assertTrue(text(R.id.tvRTime), text(R.id.tvRTime).matches("Time Left: {2}\\(-\\d\\d:\\d\\d\\)"));
        assertTrue(text(R.id.tvTimeLeft), text(R.id.tvTimeLeft).matches("(Current|Next) Prayer: \\S+ .+"));

        click(R.id.ivShare);
        // The share goes through a chooser, and the real share intent is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start is fixed; sunrise is not in the shared list.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Today's Makkah Prayer (Salah) Times: (" + today + ")\n\nFajar: "
                + times.get(0) + "\nDhuhr: " + times.get(2) + "\nAsr: " + times.get(3) + "\nMaghrib: " + times.get(5) + "\nIsha: " + times.get(6)));

        click(R.id.tvCityChange);
        Intent city = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingNamazPrayer.class.getName(), city.getComponent().getClassName());
        // 4 is the same number as this screen's drawer row, as the qibla screen passes 3 from row
        // 3.
        assertEquals(4, city.getIntExtra("screen_move", 0));
        int[] links = {R.id.ivPrayerCalendar, R.id.llViewNawafil, R.id.tvChangeAzanAlert, R.id.llPrayerSetting};
        Class<?>[] screens = {NextPrayerTimeFragment.class, NafilTimeFragment.class, SettingAlertFragment.class, SettingFragment.class};
        for (int i = 0; i < links.length; i++) {
            // Each link replaces the Prayer Time screen, so it is opened again before every click.
            openPrayerTime();
            click(links[i]);
            assertEquals(screens[i], shown().getClass());
        }
    }

    @Test
    public void prayerSwitchesAndSoundIconsAreStoredAndSetTheAlarm() throws Exception {
        activity = AppHost.launch(null);
        openPrayerTime();

        // Every prayer but Isha switched off: off means its sound and notification 1, the next alarm is Isha's.
        for (int id : new int[]{R.id.switchFajar, R.id.switchSunrise, R.id.switchDohar, R.id.switchAsr, R.id.switchMagrib})
            click(id);
        // Asr stands for the switched-off prayers: both its keys read 1 (the keys spell it ASAR).
        assertEquals(1, stored(R.string.KEY_ASAR_NOTIFICATION));
        assertEquals(1, stored(R.string.KEY_ASAR_SOUND));
        assertEquals("Isha Prayer Time", Global.getStoredStringValue(activity, activity.getString(R.string.KEY_PRAYER_NOTIFICATION)));

        // Isha's sound muted by its icon: the notification stays on, also once the screen is built again.
        click(R.id.ivSoundIsha);
        openPrayerTime();
        assertEquals(1, stored(R.string.KEY_ISHA_SOUND));
        assertEquals(0, stored(R.string.KEY_ISHA_NOTIFICATION));
        assertTrue(((Switch) activity.findViewById(R.id.switchIsha)).isChecked());
        // Rebuilding reads the switches back from storage, so Asr stays off.
        assertFalse(((Switch) activity.findViewById(R.id.switchAsr)).isChecked());

        // Sound on again through the Asr icon turns its switch and notification on too.
        click(R.id.ivSoundAsr);
        assertTrue(((Switch) activity.findViewById(R.id.switchAsr)).isChecked());
        // 0 is on, the opposite of the 1 stored when switched off.
        assertEquals(0, stored(R.string.KEY_ASAR_NOTIFICATION));
    }

    @Test
    public void fiqahAndMethodFollowTheStoredSettings() throws Exception {
        activity = AppHost.launch(null);
        // Stored before the screen is built, so it reads them when it lays out.
        Global.storeIntegerValue(activity, activity.getString(R.string.KEY_FIQAH), PrayerTimeConstant.Hanfi);
        Global.storeIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD), NamazTimeLibrary.Karachi);
        Global.storeStringValue(activity, activity.getString(R.string.KEY_ISLAMIC_DATE), "1 Shawwal 1447");
        openPrayerTime();

        List<String> hanafi = libraryTimes(Calendar.getInstance(), NamazTimeLibrary.Karachi, PrayerTimeConstant.Hanfi);
        assertEquals(hanafi.get(0), text(R.id.tvFajarTime));
        assertEquals(hanafi.get(3), text(R.id.tvAsrTime));
        // Hanafi Asr must differ from Shafi Asr for the same day and method, so a match above
        // cannot be a coincidence.
        assertNotEquals(libraryTimes(Calendar.getInstance(), NamazTimeLibrary.Karachi, PrayerTimeConstant.Shafi).get(3), text(R.id.tvAsrTime));
        assertEquals(activity.getString(R.string.hanfi), text(R.id.tvFiqah));
        assertEquals("Calc Methods : " + activity.getString(R.string.university_of_islamic_sciences_karachi), text(R.id.heading3));
        // With the Karachi method the server's Islamic date stands instead of the computed one.
        assertEquals("1 Shawwal 1447", text(R.id.tvDateIslamic));
    }

    @Test
    public void prayerTimetableStraightAfterInstallShowsSevenThirtyDaysOrAMonth() throws Exception {
        // Screen 16 on a fresh install: the list and header follow the first location.
        activity = AppHost.launch(16);
        assertEquals("Makkah", text(R.id.tvCity));
        assertEquals("Calc Methods : " + activity.getString(R.string.umm_al_qura_makkah), text(R.id.heading3));
        RecyclerView table = table();
        // Seven rows, starting today, before any period is chosen.
        assertEquals(7, table.getAdapter().getItemCount());
        List<String> times = libraryTimes(Calendar.getInstance(), NamazTimeLibrary.Makkah, PrayerTimeConstant.Shafi);
        View first = table.getChildAt(0);
        // Row dates carry no year.
        assertEquals(new SimpleDateFormat("EEE, dd MMM", Locale.US).format(new Date()), text(first, R.id.tvDate));
        assertEquals(times.get(0), text(first, R.id.tvFajar));
        assertEquals(times.get(5), text(first, R.id.tvMagrib));
        assertEquals(times.get(6), text(first, R.id.tvIsha));

        click(R.id.tvNextThirtyDay);
        assertEquals(30, table.getAdapter().getItemCount());
        click(R.id.tvMonthly);
        ((NextPrayerTimeFragment) shown()).monthPopup.getContentView().findViewById(R.id.tvFebruary).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // 29 rows in a leap year, e.g. 2024, otherwise 28.
        assertEquals(new GregorianCalendar().isLeapYear(year) ? 29 : 28, table.getAdapter().getItemCount());
        // table() is called again so the rows for the new month are laid out.
        assertTrue(text(table().getChildAt(0), R.id.tvDate).endsWith(", 01 Feb"));
    }

    @Test
    public void sehrIftarTimetableShowsRamadansThirtyDays() throws Exception {
        // Screen 17 on a fresh install: the header and the calendar follow the first location.
        activity = AppHost.launch(17);
        assertEquals("Makkah", text(R.id.tvCity));
        // Thirty rows even before the day Ramadan begins is known.
        assertEquals(30, table().getAdapter().getItemCount());

        // Opened again once the server has given the day Ramadan begins: Sehr is that day's Fajr, Iftar its Maghrib.
        activity = AppHost.launch(17);
        // The heading row shown with the seven/thirty/monthly choices is hidden here.
        assertEquals(View.GONE, activity.findViewById(R.id.llHeadingNext).getVisibility());
        Calendar day = Calendar.getInstance();
        // The stored Ramadan start is in "dd MMM yyyy" form.
        day.setTime(new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(
                Global.getStoredStringValue(activity, activity.getString(R.string.KEY_RAMANDAN_DATE))));
        // Times for Ramadan's first day, not today, since the first row is that day.
        List<String> times = libraryTimes(day, NamazTimeLibrary.Makkah, PrayerTimeConstant.Shafi);
        View first = table().getChildAt(0);
        assertEquals(new SimpleDateFormat("EEE, dd MMM", Locale.US).format(day.getTime()), text(first, R.id.tvDate));
        assertEquals(times.get(0), text(first, R.id.tvFajar));
        assertEquals(times.get(5), text(first, R.id.tvMagrib));
    }

    @Test
    public void nawafilTimetableShowsFourNawafilForSevenThirtyDaysOrAMonth() throws Exception {
        activity = AppHost.launch(null);
        openPrayerTime();
        click(R.id.llViewNawafil);

        RecyclerView table = table();
        assertEquals(7, table.getAdapter().getItemCount());
        List<String> times = libraryTimes(Calendar.getInstance(), NamazTimeLibrary.Makkah, PrayerTimeConstant.Shafi);
        View first = table.getChildAt(0);
        assertEquals(new SimpleDateFormat("EEE, dd MMM", Locale.US).format(new Date()), text(first, R.id.tvDate));
        // Both columns are library times passed through Global.addMinute with 20.
        assertEquals(Global.addMinute(times.get(1), 20), text(first, R.id.tvSunrise));
        assertEquals(Global.addMinute(times.get(5), 20), text(first, R.id.tvAsr));

        click(R.id.tvNextThirtyDay);
        assertEquals(30, table.getAdapter().getItemCount());
        click(R.id.tvMonthly);
        ((NafilTimeFragment) shown()).popup.getContentView().findViewById(R.id.tvApril).performClick();
        // April has 30 days, so the count is unchanged after the 30-day view; the first-row check
        // shows the month was applied.
        assertEquals(30, table.getAdapter().getItemCount());
        assertTrue(text(table().getChildAt(0), R.id.tvDate).endsWith(", 01 Apr"));
    }
}
