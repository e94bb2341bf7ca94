package com.dormelin.islamina.customlibraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

public class HijriCalendarTest {

    private static String hijri(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return HijriCalendar.getSimpleDate(date);
    }

    @Test
    public void firstOfRamadan1445() {
        assertEquals("1 Ramadan 1445", hijri(2024, 3, 11));
    }

    @Test
    public void firstOfMuharram1446WithinADay() {
        // 7 July 2024 by the Umm al-Qura calendar; the arithmetic calendar may be a day off
        assertTrue(Arrays.asList(hijri(2024, 7, 6), hijri(2024, 7, 7), hijri(2024, 7, 8)).contains("1 Muharram 1446"));
    }
}
