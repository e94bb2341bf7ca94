/*
 * Runs NamazTimeLibrary for fixed places and dates under several calculation methods and Asr
 * rules, then checks the returned array of fractional hours, reading slots by the library's index
 * constants. times builds a freshly configured library for each call. assertTimes turns both the
 * expected and the actual values into minutes before comparing them. The last two tests check
 * relations between slots rather than fixed times: the Isha offset in Makkah and the midnight
 * fallback in London.
 */
package com.dormelin.islamina.customlibraries;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * Reference times were computed independently with the npm library adhan 4.4.6 (its Dhuhr is a
 * minute later by its own margin); times are compared within 2 minutes.
 */
public class NamazTimeLibraryTest {

    private static double[] times(int method, int fiqah, double lat, double lon, double timeZone, int year, int month, int day) {
        // A new library per call keeps one test's method and Asr setting from leaking into
        // another.
        NamazTimeLibrary library = new NamazTimeLibrary();
        library.setCalcMethod(method);
        library.setAsrJuristic(fiqah);
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return library.getPrayerTimes(date, lat, lon, timeZone);
    }

    // expected "HH:mm" for Fajr, Sunrise, Dhuhr, Asr, (Sunset skipped), Maghrib, Isha
    private static void assertTimes(double[] actual, String... expected) {
        int[] indexes = {NamazTimeLibrary.FAJR, NamazTimeLibrary.SUNRISE, NamazTimeLibrary.DHUHR, NamazTimeLibrary.ASR, NamazTimeLibrary.MAGHRIB, NamazTimeLibrary.ISHA};
        for (int i = 0; i < indexes.length; i++) {
            String[] hm = expected[i].split(":");
            // For example, "05:58" becomes 5*60+58 = 358 minutes; the actual value is in hours, so
            // multiplying by 60 puts it in the same unit, and the delta of 2 is in minutes.
            double minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            assertEquals(expected[i], minutes, actual[indexes[i]] * 60, 2);
        }
    }

    @Test
    public void karachiMethodHanafiForKarachi() {
        assertTimes(times(NamazTimeLibrary.Karachi, PrayerTimeConstant.Hanfi, 24.8607, 67.0011, 5, 2024, 1, 15),
                "05:58", "07:19", "12:42", "16:28", "18:04", "19:24");
    }

    @Test
    public void isnaForNewYorkInSummerTime() {
        assertTimes(times(NamazTimeLibrary.ISNA, PrayerTimeConstant.Shafi, 40.7128, -74.0060, -4, 2024, 7, 1),
                "03:50", "05:29", "13:01", "17:00", "20:31", "22:10");
    }

    @Test
    public void ummAlQuraIshaIsNinetyMinutesAfterMaghrib() {
        double[] makkah = times(NamazTimeLibrary.Makkah, PrayerTimeConstant.Shafi, 21.4225, 39.8262, 3, 2024, 3, 11);
        // Subtracting two hour values and multiplying by 60 gives minutes; 0.01 allows only
        // rounding error.
        assertEquals(90, (makkah[NamazTimeLibrary.ISHA] - makkah[NamazTimeLibrary.MAGHRIB]) * 60, 0.01);
    }

    @Test
    public void fajrAndIshaAtMidnightWhereTwilightLastsAllNight() {
        // London at midsummer: the sun never gets 18 or 17 degrees below the horizon
        double[] london = times(NamazTimeLibrary.MWL, PrayerTimeConstant.Shafi, 51.5074, -0.1278, 1, 2024, 6, 21);
        // The +24 keeps the night length positive across midnight, and % 24 wraps the midpoint
        // back into one day; for example, sunset 21.3 and sunrise 4.7 give 21.3 + (4.7+24-21.3)/2
        // = 25.0, so 1.0.
        double midnight = (london[NamazTimeLibrary.SUNSET] + (london[NamazTimeLibrary.SUNRISE] + 24 - london[NamazTimeLibrary.SUNSET]) / 2) % 24;
        // A tolerance of 0.02 hours is just over a minute.
        assertEquals(midnight, london[NamazTimeLibrary.FAJR], 0.02);
        assertEquals(midnight, london[NamazTimeLibrary.ISHA], 0.02);
    }
}
