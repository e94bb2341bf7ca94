/*
 * Checks HijriCalendar.getSimpleDate against one known conversion, with the hijri helper building
 * the Gregorian input date.
 */
package com.dormelin.islamina.customlibraries;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class HijriCalendarTest {

    private static String hijri(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() drops the current time and other fields so only year, month and day reach the
        // conversion; Calendar months start at 0, hence month - 1.
        date.clear();
        date.set(year, month - 1, day);
        return HijriCalendar.getSimpleDate(date);
    }

    @Test
    public void firstOfRamadan1445() {
        assertEquals("1 Ramadan 1445", hijri(2024, 3, 11));
    }
}
