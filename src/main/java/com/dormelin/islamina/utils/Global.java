/*
 * Static helpers shared by every screen, holding no state beyond one preferences file and the azan
 * player. The file holds the settings; the helpers also cover prayer-time arithmetic, alarms and
 * notifications, and small screen tasks. Prayer times move around as "hh:mm a" strings.
 * getPrayerTimesOfDay makes them from the stored location, and the timetable builders and
 * setPrayerTimesAlarmNew read them by list index. convertStringTimeToDate turns them back into
 * Dates after a date string is put in front. Alarm titles are written both to the intent extra and
 * to preferences, and silentModeOn matches those same title words.
 */
package com.dormelin.islamina.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.alaramservices.AlarmReceiver;
import com.dormelin.islamina.alaramservices.AlarmReceiverRamadan;
import com.dormelin.islamina.alaramservices.DailyNotificationReceiver;
import com.dormelin.islamina.alaramservices.NotificationDismissedReceiver;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.models.NawafilTime;
import com.dormelin.islamina.models.NextPrayerTime;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every member is static and the class is never instantiated; the saved settings live in the
 * preferences file, not in fields.
 */
public class Global {

    /* ---- Stored values, dialogs, network, formatting ---- */

    /**
     * Request timeout in milliseconds for PostRequest and PostRequestJArray.
     */
    public static int TIMEOUT = 30 * 1000;

    /**
     * All stored values of the app live in this one preferences file.
     */
    private static final String PREFS_NAME = "islamina_prefs";

    /**
     * Every getter and setter goes through this one private file, so all keys share a single
     * namespace.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a get
     * right after sees the new value.
     */
    public static void storeIntegerValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * 0 when the key was never stored; callers rely on that (0 = on, first index, not yet done).
     */
    public static int getStoredIntegerValue(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void storeStringValue(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * "" when the key was never stored, never null: callers call isEmpty() on the result.
     */
    public static String getStoredStringValue(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void storeBooleanValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * false when the key was never stored.
     */
    public static boolean getStoredBooleanValue(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Separates a key stored as 0, "" or false from a key never stored, which the getters above
     * cannot do.
     */
    public static boolean storeKeyExist(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    /**
     * Returns the dialog without showing it; callers show and cancel it themselves.
     */
    public static ProgressDialog getProgessDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A place name for the "(label)" of a geo URI. Uri.encode leaves "(" and ")" as they are, and
     * they would end the label early, so they are encoded too.
     */
    public static String encodeMapLabel(String name) {
        // Example: "Masjid (Central)" becomes "Masjid%20%28Central%29".
        return Uri.encode(name).replace("(", "%28").replace(")", "%29");
    }

    /**
     * Player position as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Division truncates, so partial seconds are dropped.
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // Example: 3725000 ms is 3725 s, which gives "1:02:05". 125000 ms gives "2:05", with no
        // hour field.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Share of total played, 0 to 100 (0 while the total is unknown).
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Guards the division below while the player does not yet know the length.
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying first keeps the precision: 30000 of 120000 gives 3000000 / 120000 = 25. The
        // value is not capped, so a position past the total gives more than 100.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /* ---- Prayer times, alarms and notifications ---- */

    // The azan playing now, kept so that it can be stopped (notification dismissed, app opened)
    public static MediaPlayer mPlayer;

    // Prayer times are shown, stored and parsed in this one form, e.g. "05:07 AM"
    public static final String PRAYER_TIME_FORMAT = "hh:mm a";
    // Date in front of a prayer time for convertStringTimeToDate, e.g. "11 Mar 2024 05:07 AM"
    private static final String PRAYER_DATE_FORMAT = "dd MMM yyyy ";
    // Date of a timetable row
    private static final String TIMETABLE_DATE_FORMAT = "EEE, dd MMM";

    private static final String NOTIFICATION_CHANNEL_ID = "1";
    private static final int PRAYER_ALARM_REQUEST_CODE = 100;
    private static final int RAMADAN_ALARM_REQUEST_CODE = 101;
    private static final int DAILY_ALARM_REQUEST_CODE = 102;
    // Hour of the day at which the daily notification alarm fires
    private static final int DAILY_NOTIFICATION_HOUR = 9;

    private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * Today's times: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha; empty when no location is
     * stored yet.
     */
    public static ArrayList<String> changePrayerTime(Context context) {
        return getPrayerTimesOfDay(context, Calendar.getInstance());
    }

    /**
     * Tomorrow's times, as changePrayerTime.
     */
    public static ArrayList<String> changePrayerTimeAddOneDay(Context context) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over the month and year, so the last day of a month moves to the 1st
        // of the next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return getPrayerTimesOfDay(context, tomorrow);
    }

    /**
     * Times of the given day from the stored location, time zone, method and fiqah.
     */
    private static ArrayList<String> getPrayerTimesOfDay(Context context, Calendar day) {
        ArrayList<String> prayerTimes = new ArrayList<>();
        String latitude = getStoredStringValue(context, context.getString(R.string.KEY_LATITUDE));
        String longitude = getStoredStringValue(context, context.getString(R.string.KEY_LONGITUDE));
        // Without a stored point the list is empty. Callers treat empty as "no times" and stop.
        if (latitude.isEmpty() || longitude.isEmpty()) {
            return prayerTimes;
        }
        try {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);

            NamazTimeLibrary library = new NamazTimeLibrary();
            // An unset key passes 0 for both the method and the juristic setting.
            library.setCalcMethod(getStoredIntegerValue(context, context.getString(R.string.KEY_CALC_METHOD)));
            library.setAsrJuristic(getStoredIntegerValue(context, context.getString(R.string.KEY_FIQAH)));
            // The library returns hours as doubles, one per time of the day. Callers index the
            // resulting list 0 to 6 as changePrayerTime describes.
            double[] times = library.getPrayerTimes(day, lat, lon, getTimeZoneOfDay(context, day));

            SimpleDateFormat format = new SimpleDateFormat(PRAYER_TIME_FORMAT, Locale.US);
            for (double time : times) {
                // Example: 5.12 h gives round(307.2) = 307 minutes, which is 05:07 AM. The % 1440
                // wraps a value past midnight, so 24.05 h gives 1443 % 1440 = 3, which is 12:03
                // AM.
                int minutes = (int) Math.round(time * 60) % (24 * 60);
                Calendar at = Calendar.getInstance();
                // clear() resets every field, so only the hour and minute set below reach the
                // formatted text.
                at.clear();
                at.set(Calendar.HOUR_OF_DAY, minutes / 60);
                at.set(Calendar.MINUTE, minutes % 60);
                prayerTimes.add(format.format(at.getTime()));
            }
        } catch (NumberFormatException e) {
            // A stored point that does not parse also gives an empty list, never a partial one.
            prayerTimes.clear();
        }
        return prayerTimes;
    }

    /**
     * The stored time zone (hours from UTC). When it is the device's own zone, with or without
     * summer time, the device's offset on that day is taken, so summer time follows the date.
     */
    private static double getTimeZoneOfDay(Context context, Calendar day) {
        TimeZone device = TimeZone.getDefault();
        // getOffset on the day's instant includes summer time when it applies on that date.
        double deviceOffset = device.getOffset(day.getTimeInMillis()) / 3600000.0;
        try {
            double stored = Double.parseDouble(getStoredStringValue(context, context.getString(R.string.KEY_TIMEZONE)));
            double raw = device.getRawOffset() / 3600000.0;
            double summer = (device.getRawOffset() + device.getDSTSavings()) / 3600000.0;
            // Example: in a device zone with raw offset 1 and summer offset 2, a stored 1 or 2
            // means "follow the device", so the result is 1 in winter and 2 in summer. A stored
            // 5.5 matches neither and is used as it is.
            if (stored != raw && stored != summer) {
                return stored;
            }
        } catch (NumberFormatException e) {
        }
        // Also reached when nothing parsable is stored under KEY_TIMEZONE.
        return deviceOffset;
    }

    /**
     * Prayer timetable of count days: from today when monthName is empty, else from the 1st of
     * that month ("January".."December") of this year.
     */
    public static List<NextPrayerTime> getPrayerTimeListNext(int count, Context context, String monthName) {
        return getPrayerTimeList(context, getFirstDayOfList(monthName), count);
    }

    /**
     * Prayer timetable of count days of Ramadan, from its first day (getCalendarAddition).
     */
    public static List<NextPrayerTime> getRamadanCalendar(int count, Context context, String monthName) {
        return getPrayerTimeList(context, getCalendarAddition(context), count);
    }

    /**
     * day is advanced in place, so the caller's Calendar ends one day past the last row. Both
     * callers pass a fresh instance.
     */
    private static List<NextPrayerTime> getPrayerTimeList(Context context, Calendar day, int count) {
        List<NextPrayerTime> list = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIMETABLE_DATE_FORMAT, Locale.US);
        for (int i = 0; i < count; i++) {
            ArrayList<String> times = getPrayerTimesOfDay(context, day);
            // Missing location gives an empty list rather than count rows without times.
            if (times.isEmpty()) {
                break;
            }
            NextPrayerTime prayerTime = new NextPrayerTime();
            prayerTime.setDate(dateFormat.format(day.getTime()));
            prayerTime.setFajar(times.get(0));
            prayerTime.setSunrise(times.get(1));
            prayerTime.setDohar(times.get(2));
            prayerTime.setAsr(times.get(3));
            // Entry 4, the sunset time, is skipped; Magrib is the entry after it.
            prayerTime.setMagrib(times.get(5));
            prayerTime.setIsha(times.get(6));
            list.add(prayerTime);
            // add rolls across the month end, so a count of 40 from the 1st continues into the
            // next month.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * Nawafil timetable of count days, days chosen as getPrayerTimeListNext. Tahajjud: the last
     * third of the night (Maghrib to Fajr); Ishraq: 20 minutes after sunrise; Chasht: a quarter of
     * the day (sunrise to sunset) after sunrise; Awwabin: 20 minutes after Maghrib.
     */
    public static List<NawafilTime> getNawafilPrayerTime(int count, Context context, String monthName) {
        List<NawafilTime> list = new ArrayList<>();
        // The days are chosen as in getPrayerTimeListNext, and the same Calendar is advanced in
        // place.
        Calendar day = getFirstDayOfList(monthName);
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIMETABLE_DATE_FORMAT, Locale.US);
        for (int i = 0; i < count; i++) {
            ArrayList<String> times = getPrayerTimesOfDay(context, day);
            if (times.isEmpty()) {
                break;
            }
            int fajr = minutesOfDay(times.get(0));
            int sunrise = minutesOfDay(times.get(1));
            int sunset = minutesOfDay(times.get(4));
            int maghrib = minutesOfDay(times.get(5));
            // Night runs from Maghrib to the next Fajr. Example: Maghrib 18:30 is 1110 and Fajr
            // 05:00 is 300, so night = 300 + 1440 - 1110 = 630 minutes.
            int night = fajr + 24 * 60 - maghrib;

            NawafilTime nawafilTime = new NawafilTime();
            nawafilTime.setDate(dateFormat.format(day.getTime()));
            // Two thirds of the night after Maghrib starts its last third. With the 630 above,
            // 18:30 + 420 minutes gives 01:30 AM.
            nawafilTime.setTahajjud(addMinute(times.get(5), night * 2 / 3));
            nawafilTime.setIshraq(addMinute(times.get(1), 20));
            // Example: sunrise 06:20 is 380 and sunset 18:20 is 1100, so (1100 - 380) / 4 = 180
            // and the time is 09:20 AM. Integer division drops any remainder.
            nawafilTime.setChast(addMinute(times.get(1), (sunset - sunrise) / 4));
            nawafilTime.setAwwabin(addMinute(times.get(5), 20));
            list.add(nawafilTime);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    private static Calendar getFirstDayOfList(String monthName) {
        Calendar day = Calendar.getInstance();
        // The match is exact and case-sensitive against MONTH_NAMES, so "" or any other text gives
        // -1 and the list starts today.
        int month = Arrays.asList(MONTH_NAMES).indexOf(monthName);
        if (month >= 0) {
            // The day is set to the 1st together with the month, so the list starts on the 1st
            // whatever today's date is, in this year.
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.set(Calendar.MONTH, month);
        }
        return day;
    }

    private static int minutesOfDay(String time) {
        try {
            Calendar at = Calendar.getInstance();
            // Parses with the same US-locale "hh:mm a" pattern the times were written with.
            // Example: "06:20 PM" gives 18 * 60 + 20 = 1100.
            at.setTime(new SimpleDateFormat(PRAYER_TIME_FORMAT, Locale.US).parse(time));
            return at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
        } catch (ParseException e) {
            // An unparsable time counts as midnight, 0.
            return 0;
        }
    }

    /**
     * Number of days of that month ("January".."December") in that year.
     */
    public static int getDayParticularMonth(int year, String monthName) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's time fields before setting the date.
        calendar.clear();
        // An unknown name gives -1, and max turns it into 0, so January is used.
        calendar.set(year, Math.max(0, Arrays.asList(MONTH_NAMES).indexOf(monthName)), 1);
        // Example: February in a leap year gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * First day of this Ramadan, or of the next one when this year's is over: the date the server
     * gave (KEY_RAMANDAN_DATE, "dd MMM yyyy") when it parses, else the Hijri calendar's.
     */
    public static Calendar getCalendarAddition(Context context) {
        Calendar start = Calendar.getInstance();
        try {
            // A stored value is used only when it parses as "dd MMM yyyy". Anything else falls
            // through to the Hijri calculation.
            start.setTime(new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(
                    getStoredStringValue(context, context.getString(R.string.KEY_RAMANDAN_DATE))));
            return start;
        } catch (ParseException e) {
        }
        int[] today = HijriCalendar.getHijriDate(start);
        // today[1] is compared with 9 and today[0] gets the year step. Past month 9 the result is
        // the 1st of month 9 of the next year; at month 9 or before it is this year's, so during
        // month 9 the result is its own first day.
        return HijriCalendar.toGregorian(today[1] > 9 ? today[0] + 1 : today[0], 9, 1);
    }

    /**
     * Now.
     */
    public static Date currentDate() {
        return new Date();
    }

    /**
     * Today's date, to be put in front of a prayer time for convertStringTimeToDate.
     */
    public static String currentDateOnly() {
        // The pattern ends in a space, so appending a time such as "05:07 AM" gives the combined
        // form that convertStringTimeToDate parses.
        return new SimpleDateFormat(PRAYER_DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Tomorrow's date, as currentDateOnly.
     */
    public static String currentDateAddOneDayOnly() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(PRAYER_DATE_FORMAT, Locale.US).format(tomorrow.getTime());
    }

    /**
     * Now as "dd MMM yyyy HH:mm" (24-hour).
     */
    public static String currentDateTimeOnly() {
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date());
    }

    /**
     * A date from currentDateOnly() (or currentDateAddOneDayOnly()) followed by a prayer time;
     * null when it does not parse.
     */
    public static Date convertStringTimeToDate(String dateTime) {
        try {
            // Parses in the device's default time zone, so the Date follows the device clock, not
            // the stored KEY_TIMEZONE.
            return new SimpleDateFormat(PRAYER_DATE_FORMAT + PRAYER_TIME_FORMAT, Locale.US).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A prayer time moved by that many minutes (negative: earlier), in the same form.
     */
    public static String addMinute(String time, int minutes) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PRAYER_TIME_FORMAT, Locale.US);
            Calendar at = Calendar.getInstance();
            // The parsed time lies on the epoch day, so only the hour and minute matter.
            at.setTime(format.parse(time));
            at.add(Calendar.MINUTE, minutes);
            // Crossing midnight changes only the hidden date: 11:50 PM plus 20 gives 12:10 AM.
            return format.format(at.getTime());
        } catch (ParseException e) {
            // An unparsable time is returned unchanged, not as an error.
            return time;
        }
    }

    /**
     * Two digits at least, e.g. 7 -> "07".
     */
    public static String formatTiming(long value) {
        // Longer values keep all their digits: 123 gives "123".
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Sets the alarm of the next prayer (with its KEY_PRE_* offset in minutes, not for prayers
     * switched off) to AlarmReceiver, the prayer's name stored under KEY_PRAYER_NOTIFICATION; in
     * Ramadan also the next Sehr (a minute before Fajr) or Iftar (Maghrib) alarm to
     * AlarmReceiverRamadan, its name under KEY_PRAYER_NOTIFICATION_RAMADAN.
     */
    public static void setPrayerTimesAlarmNew(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ArrayList<String> today = changePrayerTime(context);
        ArrayList<String> tomorrow = changePrayerTimeAddOneDay(context);
        // Both days are needed, because after Isha the next alarm is tomorrow's. Without a
        // location or alarm service nothing is set, not even a cancel.
        if (alarmManager == null || today.isEmpty() || tomorrow.isEmpty()) {
            return;
        }
        long now = currentDate().getTime();
        // Index 0 pairs with today's times and index 1 with tomorrow's, in the same order as days.
        String[] dates = {currentDateOnly(), currentDateAddOneDayOnly()};
        List<ArrayList<String>> days = Arrays.asList(today, tomorrow);

        // prayer name, index in the list, notification (0 on, 1 off) and offset keys
        String[] names = {"Fajar", "Sunrise", "Dohar", "Asr", "Magrib", "Isha"};
        // Position in the times list for each name; 4 (sunset) is skipped and Magrib reads 5.
        int[] indexes = {0, 1, 2, 3, 5, 6};
        int[] notificationKeys = {R.string.KEY_FAJAR_NOTIFICATION, R.string.KEY_SUNRSIE_NOTIFICATION,
                R.string.KEY_DOHAR_NOTIFICATION, R.string.KEY_ASAR_NOTIFICATION,
                R.string.KEY_MAGRIB_NOTIFICATION, R.string.KEY_ISHA_NOTIFICATION};
        int[] offsetKeys = {R.string.KEY_PRE_FAJAR_NOTIFICATION, R.string.KEY_PRE_SUNRISE_NOTIFICATION,
                R.string.KEY_PRE_DOHAR_NOTIFICATION, R.string.KEY_PRE_ASAR_NOTIFICATION,
                R.string.KEY_PRE_MAGRIB_NOTIFICATION, R.string.KEY_PRE_ISHA_NOTIFICATION};

        Intent prayerIntent = new Intent(context, AlarmReceiver.class);
        // PendingIntent matching ignores extras, so this cancels the pending prayer alarm whatever
        // title it carried. If every prayer is switched off, none is set again.
        alarmManager.cancel(getAlarmPendingIntent(context, PRAYER_ALARM_REQUEST_CODE, prayerIntent));
        // Days are searched in order, and each day's prayers in list order, so the first enabled
        // time still ahead wins.
        search:
        for (int day = 0; day < 2; day++) {
            for (int i = 0; i < names.length; i++) {
                if (getStoredIntegerValue(context, context.getString(notificationKeys[i])) == 1) {
                    continue;
                }
                Date time = convertStringTimeToDate(dates[day] + days.get(day).get(indexes[i]));
                // The stored offset is in minutes. Example: Asr at 03:45 PM with a stored 5 fires
                // at 03:50 PM. An unset offset reads 0, so the alarm fires at the prayer time.
                long at = time.getTime() + getStoredIntegerValue(context, context.getString(offsetKeys[i])) * 60000L;
                if (at > now) {
                    // i == 1 is the Sunrise entry, which is not a prayer, hence its own title.
                    String title = i == 1 ? "Sunrise Time" : names[i] + " Prayer Time";
                    storeStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION), title);
                    // The title goes both into preferences and into the intent, so it can be read
                    // either way when the alarm fires.
                    prayerIntent.putExtra(context.getString(R.string.KEY_PRAYER_NOTIFICATION), title);
                    // FLAG_UPDATE_CURRENT swaps the new title into the existing PendingIntent
                    // instead of keeping the old extra.
                    setExactAlarm(alarmManager, at, getAlarmPendingIntent(context, PRAYER_ALARM_REQUEST_CODE, prayerIntent));
                    // Only one prayer alarm is pending at a time, so this method must run again
                    // after each alarm to set the next one.
                    break search;
                }
            }
        }

        Intent ramadanIntent = new Intent(context, AlarmReceiverRamadan.class);
        alarmManager.cancel(getAlarmPendingIntent(context, RAMADAN_ALARM_REQUEST_CODE, ramadanIntent));
        Calendar ramadanStart = getCalendarAddition(context);
        Calendar ramadanEnd = (Calendar) ramadanStart.clone();
        // The window is [start, start + 30 days), so the 31st day from the start is outside it.
        ramadanEnd.add(Calendar.DAY_OF_MONTH, 30);
        for (int day = 0; day < 2; day++) {
            // Sehr fires one minute before Fajr, with the time moved through addMinute.
            Date sehr = convertStringTimeToDate(dates[day] + addMinute(days.get(day).get(0), -1));
            Date iftar = convertStringTimeToDate(dates[day] + days.get(day).get(5));
            Date[] times = {sehr, iftar};
            String[] titles = {"Sehr Time", "Iftar Time"};
            for (int i = 0; i < 2; i++) {
                long at = times[i].getTime();
                // The alarm must be in the future and inside the Ramadan window; outside Ramadan
                // the Ramadan alarm stays cancelled.
                if (at > now && at >= ramadanStart.getTimeInMillis() && at < ramadanEnd.getTimeInMillis()) {
                    storeStringValue(context, context.getString(R.string.KEY_PRAYER_NOTIFICATION_RAMADAN), titles[i]);
                    ramadanIntent.putExtra(context.getString(R.string.KEY_PRAYER_NOTIFICATION), titles[i]);
                    setExactAlarm(alarmManager, at, getAlarmPendingIntent(context, RAMADAN_ALARM_REQUEST_CODE, ramadanIntent));
                    // Only the first matching Sehr or Iftar is set.
                    return;
                }
            }
        }
    }

    private static PendingIntent getAlarmPendingIntent(Context context, int requestCode, Intent intent) {
        // Cancel and set use the same request code and receiver, which is how cancel finds the
        // alarm set before.
        return PendingIntent.getBroadcast(context, requestCode, intent, getPendingIntentFlags());
    }

    private static int getPendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23, and from API 31 a PendingIntent must state its
        // mutability.
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    private static void setExactAlarm(AlarmManager alarmManager, long at, PendingIntent pendingIntent) {
        // From API 31 exact alarms need the user's permission, and calling setExact without it
        // throws SecurityException. An inexact alarm that still runs in idle mode is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // allowWhileIdle lets the alarm fire during Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19, plain set() may be delayed by batching, so setExact is used.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        }
    }

    /**
     * True when the azan must not sound for this alarm: its prayer's sound is off (Sehr goes with
     * Fajar, Iftar with Magrib).
     */
    public static boolean silentModeOn(String notificationName, Context context) {
        int soundKey;
        // The checks run in order on the title text, so "Sehr Time" uses the Fajar sound key and
        // "Iftar Time" the Magrib one.
        if (notificationName.contains("Fajar") || notificationName.contains("Sehr")) {
            soundKey = R.string.KEY_FAJAR_SOUND;
        } else if (notificationName.contains("Sunrise")) {
            soundKey = R.string.KEY_SUNRISE_SOUND;
        } else if (notificationName.contains("Dohar")) {
            soundKey = R.string.KEY_DOHAR_SOUND;
        } else if (notificationName.contains("Asr")) {
            soundKey = R.string.KEY_ASAR_SOUND;
        } else if (notificationName.contains("Magrib") || notificationName.contains("Iftar")) {
            soundKey = R.string.KEY_SOUND_MAGRIB;
        } else if (notificationName.contains("Isha")) {
            soundKey = R.string.KEY_ISHA_SOUND;
        } else {
            // A title that matches none of the prayers is never silenced.
            return false;
        }
        // A stored 1 means the sound is off; an unset key reads 0, so the azan plays by default.
        return getStoredIntegerValue(context, context.getString(soundKey)) == 1;
    }

    /**
     * Posts a notification with that title and id on the prayer channel. Tapping it opens the app
     * at screen number notificationId (MainActivity's "screen_move"); dismissing it stops the azan
     * (NotificationDismissedReceiver).
     */
    public static void setOreoPlusNotification(Context context, String title, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Prayer Times",
                    NotificationManager.IMPORTANCE_HIGH);
            // the azan is played by the app itself
            channel.setSound(null, null);
            // Creating a channel that already exists keeps the user's settings for it, so calling
            // this for every notification is harmless.
            notificationManager.createNotificationChannel(channel);
        }

        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.putExtra("screen_move", notificationId);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notificationId is also the request code, so each screen target has its own PendingIntent
        // rather than overwriting another's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launchIntent, getPendingIntentFlags());

        Intent dismissIntent = new Intent(context, NotificationDismissedReceiver.class);
        dismissIntent.putExtra("com.my.app.notificationId", notificationId);
        // Same request code as the tap intent, but a different receiver, so the two do not clash.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent, getPendingIntentFlags());

        // Only id 8 gets the Ramadan text; every other id gets the prayer text.
        String text = notificationId == 8 ? "View all Ramadan Times and Settings" : "View all Prayer Times & Azan Setting";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true);
        // Posting again with the same id replaces the earlier notification instead of adding one.
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Sets (set true) or cancels the daily alarm to DailyNotificationReceiver, at
     * DAILY_NOTIFICATION_HOUR every day.
     */
    public static void setDailyNotification(Context context, boolean set) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getAlarmPendingIntent(context, DAILY_ALARM_REQUEST_CODE,
                new Intent(context, DailyNotificationReceiver.class));
        // Cancelling first serves set == false and keeps a single repeating alarm when set is
        // true.
        alarmManager.cancel(pendingIntent);
        if (set) {
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, DAILY_NOTIFICATION_HOUR);
            at.set(Calendar.MINUTE, 0);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            // Example: at 10:15 today's hour has passed, so the first alarm is tomorrow; at 08:00
            // it is today. An exact match on the hour also moves to tomorrow.
            if (at.getTimeInMillis() <= currentDate().getTime()) {
                at.add(Calendar.DAY_OF_MONTH, 1);
            }
            // An inexact repeating alarm, so the system may deliver it some time after the hour to
            // group wake-ups.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Removes all of the app's notifications.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /* ---- Screens: fragments, sharing, keyboard, location ---- */

    /**
     * Request code and permissions of the location request (QiblaDirectionFragment,
     * SettingNamazPrayer). Either permission is enough for the screens that read the location.
     */
    public static final int PERMISSION_ALL = 1;
    /**
     * Asked for together, so either permission can be granted.
     */
    public static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Countries of the Middle East (English names, lower case), where the restaurant finder uses
     * the Foursquare search instead of the Google Places one.
     */
    private static final List<String> MIDDLE_EAST_COUNTRIES = Arrays.asList("saudi arabia", "united arab emirates",
            "qatar", "kuwait", "bahrain", "oman", "yemen", "iraq", "iran", "jordan", "lebanon", "syria", "palestine",
            "egypt", "turkey", "t\u00fcrkiye");

    /**
     * Shows fragment in MainActivity's content_frame with bundle as its arguments. The step goes on
     * the back stack, so a pop returns to the screen before.
     */
    public static void moveFromOneFragmentToAnother(FragmentActivity activity, Fragment fragment, Bundle bundle) {
        // Arguments are set before the transaction, while the fragment is not yet attached.
        fragment.setArguments(bundle);
        // replace removes whatever is in content_frame; addToBackStack makes Back undo this step.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    /**
     * Pops every entry now on the back stack. The pops are queued, so a transaction committed
     * right after this call (MainActivity.selectItem) stays.
     */
    public static void clearAllFragments(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The count is read on each pass but does not drop, because popBackStack is queued. The
        // loop therefore queues exactly as many pops as there are entries.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Shares text followed by the app's download link through the system share window. The texts
     * end with ": " for that link. The anchor view is not needed by the system window.
     */
    public static void showSharingWindow(View view, Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, Constants.SHARING_HEADER);
        // The link is appended with no separator, so each text supplies its own ending.
        intent.putExtra(Intent.EXTRA_TEXT, text + Constants.GOOGLEPLAYSTORE_LINK);
        // The chooser shows every app that accepts plain text.
        activity.startActivity(Intent.createChooser(intent, Constants.SHARING_HEADER));
    }

    public static void shareIslamunaApp(Activity activity) {
        showSharingWindow(null, activity, Constants.SHARING_DESCRIPTION_MAIN_PAGE);
    }

    /**
     * Shares a loaded image with the download link. The bitmap is put in the device's media store
     * to get a content address other apps can read.
     */
    public static void shareImage(View view, Activity activity, String imageUrl, Bitmap bitmap) {
        // insertImage copies the bitmap into the media store and returns its content address as
        // text.
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, Constants.SHARING_HEADER, imageUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The text from the media store is turned into the stream that the receiving app reads.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        intent.putExtra(Intent.EXTRA_TEXT, Constants.SHARING_HEADER + "\n" + Constants.GOOGLEPLAYSTORE_LINK);
        activity.startActivity(Intent.createChooser(intent, Constants.SHARING_HEADER));
    }

    public static void keyboardDismiss(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so no
            // exception means installed.
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The first address the Geocoder gives for the point, or null when it gives none (no service,
     * no network, or a Geocoder that answers nothing, as under tests).
     */
    private static Address getAddress(double latitude, double longitude, Context context, Locale locale) {
        try {
            // Only one result is asked for.
            List<Address> addresses = new Geocoder(context, locale).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The country in English, as DataBaseHelper.applyMaslakWithCountry and the Middle East rule
     * match it; "" when unknown.
     */
    public static String getCountryName(double latitude, double longitude, Context context) {
        // English names make the result match the lower-case English list and the database country
        // matching.
        Address address = getAddress(latitude, longitude, context, Locale.ENGLISH);
        if (address == null || address.getCountryName() == null) {
            return "";
        }
        return address.getCountryName();
    }

    /**
     * The city (else the region) of the point, for display; "" when unknown.
     */
    public static String getCityName(double latitude, double longitude, Context context) {
        // The default locale gives the name in the user's language, for display only.
        Address address = getAddress(latitude, longitude, context, Locale.getDefault());
        if (address == null) {
            return "";
        }
        if (address.getLocality() != null) {
            return address.getLocality();
        }
        // Falls back to the admin area when there is no locality, then to "" when both are
        // missing.
        return address.getAdminArea() == null ? "" : address.getAdminArea();
    }

    /**
     * True for a Middle East country: there HomeFragment opens the Foursquare restaurant search,
     * elsewhere the Google Places one.
     */
    public static boolean removeCountryForGoogleApiMiddleEast(String country) {
        // trim and lower-case make the match loose. Example: " Qatar " becomes "qatar", which
        // gives true; null gives false.
        return country != null && MIDDLE_EAST_COUNTRIES.contains(country.trim().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Straight-line distance in km from location to the point.
     */
    public static double getDistanceFromLongLat(Location location, double latitude, double longitude) {
        float[] results = new float[1];
        // distanceBetween gives meters along the earth's surface in results[0].
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
        // Example: 2500 m gives 2.5.
        return results[0] / 1000.0;
    }

    /**
     * SHA-1 of the app's signing certificate as colon-separated hex, or "" when it can't be read.
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            // Only the first signature is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    hex.append(':');
                }
                // %02X on a byte prints it unsigned in two upper-case digits, so the bytes 0x0A
                // and 0xFF give "0A:FF". A 20-byte digest gives 20 pairs joined by 19 colons.
                hex.append(String.format("%02X", digest[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stands in for an ad network that the code never names: it shows nothing. screenName is
     * the screen asking ("Naat", "masjid", "restaurant", "Qibla", ...).
     */
    public static void showAds(Activity activity, String screenName) {
    }

}
