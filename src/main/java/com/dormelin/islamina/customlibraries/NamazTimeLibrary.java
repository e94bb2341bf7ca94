/*
 * Computes one day's seven prayer times in local clock hours from a latitude, longitude and time
 * zone. getPrayerTimes stores the place and a longitude-shifted Julian date in fields.
 * computeTimes then finds each time from the sun's declination and equation of time at a rough
 * guess, and a second pass repeats this with the first pass's results. Finally, adjustTimes moves
 * the results onto the zone's clock and applies fixed Isha minutes and the half-night limits.
 * Every getPrayerTimes call overwrites the fields, so an instance holds one calculation at a time.
 */
package com.dormelin.islamina.customlibraries;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Prayer times of one day from the sun's position (solar declination, equation of time, hour
 * angle of a depression angle, and the Asr shadow ratio).
 */
public class NamazTimeLibrary {

    // Calculation methods, by the index the screens store and label
    public static final int Jafari = 0;     // Ithna Ashari
    public static final int Karachi = 1;    // University of Islamic Sciences, Karachi
    public static final int ISNA = 2;       // Islamic Society of North America
    public static final int MWL = 3;        // Muslim World League
    public static final int Makkah = 4;     // Umm al-Qura, Makkah
    public static final int Egypt = 5;      // Egyptian General Authority of Survey
    public static final int Tehran = 6;     // Institute of Geophysics, University of Tehran

    // Order of the times returned by getPrayerTimes
    public static final int FAJR = 0;
    public static final int SUNRISE = 1;
    public static final int DHUHR = 2;
    public static final int ASR = 3;
    public static final int SUNSET = 4;
    public static final int MAGHRIB = 5;
    public static final int ISHA = 6;

    // Per method: Fajr angle, Maghrib (0 = at sunset, else angle), Isha angle, Isha minutes after
    // Maghrib (used when > 0 instead of the angle)
    private static final double[][] METHOD_PARAMS = {
            {16, 4, 14, 0},         // Jafari
            {18, 0, 18, 0},         // Karachi
            {15, 0, 15, 0},         // ISNA
            {18, 0, 17, 0},         // MWL
            {18.5, 0, 0, 90},       // Umm al-Qura Makkah
            {19.5, 0, 17.5, 0},     // Egypt
            {17.7, 4.5, 14, 0},     // Tehran
    };

    private static final double SUNRISE_ANGLE = 0.833;

    /**
     * These defaults apply when the setters are never called: MWL angles and the one-shadow Asr.
     */
    private int calcMethod = MWL;
    private int asrJuristic = PrayerTimeConstant.Shafi;

    private double latitude;
    private double longitude;
    private double timeZone;
    private double julianDate;

    public NamazTimeLibrary() {
    }

    public void setCalcMethod(int calcMethod) {
        // An out-of-range index falls back to MWL, so METHOD_PARAMS is never read past its end.
        this.calcMethod = (calcMethod >= 0 && calcMethod < METHOD_PARAMS.length) ? calcMethod : MWL;
    }

    public void setAsrJuristic(int asrJuristic) {
        // The value is not range-checked: any value other than Shafi gives the two-shadow Asr.
        this.asrJuristic = asrJuristic;
    }

    /**
     * The device's offset from UTC now, in hours (e.g. 5.0).
     */
    public double getTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // This uses the offset in force at this moment, so today's daylight saving is applied even
        // when the times are for another date.
        return zone.getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /**
     * Times of the given day in local hours (0..24, fractions of an hour), in the order FAJR,
     * SUNRISE, DHUHR, ASR, SUNSET, MAGHRIB, ISHA. Where the sun never reaches the Fajr or Isha
     * angle (high latitudes in summer) the time is taken at most half the night from sunrise or
     * sunset.
     */
    public double[] getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
        // Subtracting longitude/360 days moves the date to local solar time. At longitude 67 that
        // is about 0.186 day.
        this.julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15.0 * 24.0);

        // first guess, then one refinement with the sun's position at those times
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        // Each pass evaluates the sun at the previous pass's times, so the second pass refines the
        // rough starting guesses.
        times = computeTimes(times);
        times = computeTimes(times);
        return adjustTimes(times);
    }

    private double[] computeTimes(double[] times) {
        double[] t = new double[7];
        for (int i = 0; i < 7; i++) {
            // Hours become fractions of a day added to julianDate, so 6 hours is 0.25 day.
            t[i] = times[i] / 24.0;
        }
        double[] params = METHOD_PARAMS[calcMethod];
        double[] result = new double[7];
        result[FAJR] = sunAngleTime(params[0], t[FAJR], true);
        result[SUNRISE] = sunAngleTime(SUNRISE_ANGLE, t[SUNRISE], true);
        result[DHUHR] = midDay(t[DHUHR]);
        // Shafi passes shadow factor 1, and any other value passes 2.
        result[ASR] = asrTime(asrJuristic == PrayerTimeConstant.Shafi ? 1 : 2, t[ASR]);
        result[SUNSET] = sunAngleTime(SUNRISE_ANGLE, t[SUNSET], false);
        // A zero Maghrib parameter makes Maghrib sunset itself. Likewise, a zero Isha angle, as
        // for Makkah, leaves sunset there for adjustTimes to replace with fixed minutes.
        result[MAGHRIB] = params[1] > 0 ? sunAngleTime(params[1], t[MAGHRIB], false) : result[SUNSET];
        result[ISHA] = params[2] > 0 ? sunAngleTime(params[2], t[ISHA], false) : result[SUNSET];
        return result;
    }

    private double[] adjustTimes(double[] times) {
        double[] params = METHOD_PARAMS[calcMethod];
        for (int i = 0; i < 7; i++) {
            // This moves solar time to zone time. At zone 5 and longitude 67, each time gains 5 -
            // 4.467 = 0.533 hour.
            times[i] += timeZone - longitude / 15.0;
        }
        if (params[3] > 0) {
            // For Makkah, 90 minutes puts Isha 1.5 hours after Maghrib. This happens before the
            // half-night limits below.
            times[ISHA] = times[MAGHRIB] + params[3] / 60.0;
        }

        // high latitudes: Fajr no earlier and Isha no later than half the night
        double night = timeDiff(times[SUNSET], times[SUNRISE]);
        // timeDiff wraps through midnight: with sunset at 19 and sunrise at 5, the night is 10
        // hours and the portion is 5.
        double portion = night / 2.0;
        // Fajr is replaced when it is NaN, meaning the sun never reached the angle, or when it
        // falls more than the portion before sunrise. With sunrise at 5 and a portion of 5, the
        // new Fajr is 0.
        if (Double.isNaN(times[FAJR]) || timeDiff(times[FAJR], times[SUNRISE]) > portion) {
            times[FAJR] = times[SUNRISE] - portion;
        }
        // This step is skipped for fixed-minute methods, because their Isha already follows
        // Maghrib.
        if (params[3] <= 0 && (Double.isNaN(times[ISHA]) || timeDiff(times[SUNSET], times[ISHA]) > portion)) {
            times[ISHA] = times[SUNSET] + portion;
        }
        if (params[1] > 0 && (Double.isNaN(times[MAGHRIB]) || timeDiff(times[SUNSET], times[MAGHRIB]) > portion)) {
            times[MAGHRIB] = times[SUNSET] + portion;
        }
        for (int i = 0; i < 7; i++) {
            // Brings every time back into 0..24: 24.5 becomes 0.5, and -0.5 becomes 23.5.
            times[i] = fixHour(times[i]);
        }
        return times;
    }

    // ---- sun's position (formulas of the Astronomical Almanac, good to a minute of time) ----

    /** Declination (degrees) and equation of time (hours) at Julian date jd. */
    private static double[] sunPosition(double jd) {
        // d counts days from 2451545.0, the Julian date of noon on 1 January 2000.
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);     // mean anomaly
        double q = fixAngle(280.459 + 0.98564736 * d);     // mean longitude
        double l = fixAngle(q + 1.915 * dSin(g) + 0.020 * dSin(2 * g)); // ecliptic longitude
        double e = 23.439 - 0.00000036 * d;                 // obliquity of the ecliptic

        double declination = dArcSin(dSin(e) * dSin(l));
        // Dividing by 15 turns right ascension from degrees into hours.
        double rightAscension = fixHour(dArcTan2(dCos(e) * dSin(l), dCos(l)) / 15.0);
        // Both terms lie in 0..24, so the difference can be off by a whole day. fixHour in midDay
        // removes that.
        double equationOfTime = q / 15.0 - rightAscension;
        return new double[]{declination, equationOfTime};
    }

    private double midDay(double dayFraction) {
        double eqt = sunPosition(julianDate + dayFraction)[1];
        // Solar noon is 12 minus the equation of time, in the solar time that adjustTimes later
        // shifts.
        return fixHour(12 - eqt);
    }

    /** Time at which the sun is the given angle below the horizon, before or after noon. */
    private double sunAngleTime(double angle, double dayFraction, boolean beforeNoon) {
        double decl = sunPosition(julianDate + dayFraction)[0];
        double noon = midDay(dayFraction);
        // cosH is the cosine of the hour angle at which the sun stands at minus angle in altitude.
        // A value outside -1..1 means the sun never reaches it that day, so NaN goes to
        // adjustTimes to replace.
        double cosH = (-dSin(angle) - dSin(decl) * dSin(latitude)) / (dCos(decl) * dCos(latitude));
        if (cosH < -1 || cosH > 1) {
            return Double.NaN;
        }
        // Degrees of hour angle divided by 15 give hours from noon.
        double hourAngle = dArcCos(cosH) / 15.0;
        return noon + (beforeNoon ? -hourAngle : hourAngle);
    }

    /** Asr: an object's shadow is its noon shadow plus factor times its length. */
    private double asrTime(int factor, double dayFraction) {
        double decl = sunPosition(julianDate + dayFraction)[0];
        // The result is negative, which means a height above the horizon. With latitude equal to
        // declination and factor 1, arccot(1) is 45, so Asr comes when the sun is 45 degrees up.
        double angle = -dArcCot(factor + dTan(Math.abs(latitude - decl)));
        return sunAngleTime(angle, dayFraction, false);
    }

    /** Julian day number of a Gregorian date (at 0h UT), also for HijriCalendar. */
    static double julianDate(int year, int month, int day) {
        // January and February count as months 13 and 14 of the year before.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        // This is the Gregorian century correction. For 1 January 2000, the year becomes 1999 and
        // the month 13, a is 19, b is -13, and the function returns 2451544.5.
        double b = 2 - a + Math.floor(a / 4.0);
        // The result ends in .5 because Julian days start at noon, so the value marks midnight UT.
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static double timeDiff(double from, double to) {
        // Gives the hours going forward from from to to, wrapped into 0..24. From 23 to 1 is 2.
        return fixHour(to - from);
    }

    private static double fixAngle(double a) {
        // Wraps an angle into 0..360: 370 becomes 10, and -10 becomes 350.
        a = a - 360.0 * Math.floor(a / 360.0);
        return a < 0 ? a + 360.0 : a;
    }

    private static double fixHour(double h) {
        h = h - 24.0 * Math.floor(h / 24.0);
        // Wraps an hour into 0..24: 25.5 becomes 1.5, and -1 becomes 23.
        return h < 0 ? h + 24.0 : h;
    }

    private static double dSin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double dCos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    private static double dTan(double d) {
        return Math.tan(Math.toRadians(d));
    }

    private static double dArcSin(double x) {
        return Math.toDegrees(Math.asin(x));
    }

    private static double dArcCos(double x) {
        return Math.toDegrees(Math.acos(x));
    }

    private static double dArcTan2(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    private static double dArcCot(double x) {
        return Math.toDegrees(Math.atan(1.0 / x));
    }
}
