/*
 * Converts between Gregorian days and Hijri dates through Julian day numbers.
 * NamazTimeLibrary.julianDate turns a Gregorian date into a Julian day, islamicToJulianDay does
 * the same for a Hijri date, and toGregorian turns a Julian day back into calendar fields. The
 * class holds no state, and every method is static.
 */
package com.dormelin.islamina.customlibraries;

import java.util.Calendar;

/**
 * The arithmetic (tabular) Islamic calendar: 30-year cycles of 354- and 355-day years, months of
 * 30 and 29 days in turn. It may differ by a day from a calendar set by sighting the moon.
 */
public class HijriCalendar {

    /**
     * The array is indexed by Hijri month minus one, so month 9 reads index 8, "Ramadan".
     */
    public static final String[] MONTH_NAMES = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
            "Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal",
            "Dhul Qadah", "Dhul Hijjah"};

    // Julian day of 1 Muharram 1 AH (16 July 622, Julian calendar)
    private static final double ISLAMIC_EPOCH = 1948439.5;

    /**
     * The Hijri date of that day, e.g. "1 Ramadan 1445".
     */
    public static String getSimpleDate(Calendar calendar) {
        int[] hijri = getHijriDate(calendar);
        // This indexes by month minus one, which relies on getHijriDate capping the month at 12.
        return hijri[2] + " " + MONTH_NAMES[hijri[1] - 1] + " " + hijri[0];
    }

    /**
     * {year, month (1..12), day} of the Hijri date of that Gregorian day.
     */
    public static int[] getHijriDate(Calendar calendar) {
        double jd = NamazTimeLibrary.julianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // The year comes from the days since the epoch divided by the mean year of 10631/30 days.
        // With jd at the epoch, floor(10646/10631) gives year 1.
        int year = (int) Math.floor((30 * (jd - ISLAMIC_EPOCH) + 10646) / 10631);
        // The last month is capped at 12. At the epoch, ceil(-29/29.5) is 0, which gives month 1.
        int month = (int) Math.min(12, Math.ceil((jd - (29 + islamicToJulianDay(year, 1, 1))) / 29.5) + 1);
        // Both Julian days end in .5, so the difference is a whole number of days. At the epoch it
        // is 0, which gives day 1.
        int day = (int) (jd - islamicToJulianDay(year, month, 1)) + 1;
        return new int[]{year, month, day};
    }

    /**
     * The Gregorian day of a Hijri date, at midnight local time.
     */
    public static Calendar toGregorian(int year, int month, int day) {
        double jd = islamicToJulianDay(year, month, day);
        // Julian day to Gregorian (Meeus)
        double z = Math.floor(jd + 0.5);
        double alpha = Math.floor((z - 1867216.25) / 36524.25);
        double a = z + 1 + alpha - Math.floor(alpha / 4);
        double b = a + 1524;
        double c = Math.floor((b - 122.1) / 365.25);
        double d = Math.floor(365.25 * c);
        double e = Math.floor((b - d) / 30.6001);
        int gDay = (int) (b - d - Math.floor(30.6001 * e));
        int gMonth = (int) (e < 14 ? e - 1 : e - 13);
        int gYear = (int) (gMonth > 2 ? c - 4716 : c - 4715);

        Calendar result = Calendar.getInstance();
        // clear() leaves hour, minute and second at zero, so the result is midnight in the default
        // time zone.
        result.clear();
        // Calendar months are zero-based, hence the minus one.
        result.set(gYear, gMonth - 1, gDay);
        return result;
    }

    private static double islamicToJulianDay(int year, int month, int day) {
        // ceil(29.5*(m-1)) gives 0, 30, 59, ..., so months alternate 30 and 29 days.
        // floor((3+11y)/30) adds a leap day in 11 years of every 30. Year 1, month 1, day 1 lands
        // exactly on ISLAMIC_EPOCH.
        return day + Math.ceil(29.5 * (month - 1)) + (year - 1) * 354
                + Math.floor((3 + 11 * year) / 30.0) + ISLAMIC_EPOCH - 1;
    }
}
