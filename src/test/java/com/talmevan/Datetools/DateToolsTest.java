/*
 * Checks DateTools on a recording Robolectric screen. A date pattern property, dd/MM/yyyy hh:mm:ss
 * a by default, governs how Difference, WeekDay and the comparisons parse their text.
 * GetOnlineDateTime and perform report through an event that carries the time in milliseconds and
 * a status message. The remaining methods read the epoch, the default time zone or zone offsets
 * directly. JUnit builds a fresh instance for each test, so a pattern set in one test doesn't
 * reach another, and restoreZone undoes any default-zone change.
 */
package com.talmevan.Datetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.appinventor.components.runtime.EventScreen;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateToolsTest
{
    private final TimeZone defaultZone = TimeZone.getDefault();
    private final EventScreen screen = Robolectric.buildActivity(EventScreen.class).setup().get();
    private final DateTools tools = new DateTools(screen);

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void format()
    {
        assertEquals("dd/MM/yyyy hh:mm:ss a", tools.Format());
        tools.Format("yyyy-MM-dd");
        assertEquals("yyyy-MM-dd", tools.Format());
        // With the pattern set to yyyy-MM-dd, dates one calendar day apart give 86400000 ms, and
        // 2024-01-01 parses as a Monday.
        assertEquals(86400000L, tools.Difference("2024-01-01", "2024-01-02"));
        assertEquals("Monday", tools.WeekDay("2024-01-01"));
    }

    @Test
    public void getOnlineDateTime() throws Exception
    {
        tools.GetOnlineDateTime();
        Object[] event = screen.awaitEvent();
        // event[0] is the epoch in milliseconds as text, and event[1] is the status message.
        assertEquals("Successfully connected to server and got online date time in milliseconds", event[1]);
        assertTrue(Math.abs(Long.parseLong((String) event[0]) - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void getOnlineDateTimeFromUnknownHost() throws Exception
    {
        // The reserved .invalid top-level domain never resolves, so the lookup fails and the event
        // reports "0" along with the exception's text.
        tools.perform("time.invalid");
        Object[] event = screen.awaitEvent();
        assertEquals("0", event[0]);
        assertTrue((String) event[1], ((String) event[1]).startsWith("java.net.UnknownHostException"));
    }

    @Test
    public void currentDateTime() throws Exception
    {
        long now = System.currentTimeMillis();
        assertTrue(Math.abs(tools.EpochTimestamp() - now) < 2000);
        // CurrentDateTime uses the default pattern in the default locale. RawDate follows
        // Date.toString's layout, which is parsed here in Locale.US.
        assertTrue(Math.abs(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").parse(tools.CurrentDateTime()).getTime() - now) < 2000);
        assertTrue(Math.abs(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(tools.RawDate()).getTime() - now) < 2000);
    }

    @Test
    public void epochToDate()
    {
        // Epoch 0 is midnight UTC, which is 05:30 in Asia/Kolkata.
        assertEquals("1970-01-01 05:30", tools.EpochToDateTime(0, "yyyy-MM-dd HH:mm", "Asia/Kolkata"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        // The value is in milliseconds: 133200000 ms is 37 h, or 1 day 13 h after the epoch. That
        // is 1:00 PM on 2 January in GMT, printed day-first in the default pattern.
        assertEquals("02/01/1970 01:00:00 PM", tools.EpochToDate(133200000L));
    }

    @Test
    public void difference()
    {
        assertEquals(5400000L, tools.Difference("01/01/2024 10:00:00 AM", "01/01/2024 11:30:00 AM"));
        // The result is the second argument minus the first, so swapping them flips the sign of
        // the 1.5 h (5400000 ms).
        assertEquals(-5400000L, tools.Difference("01/01/2024 11:30:00 AM", "01/01/2024 10:00:00 AM"));
    }

    @Test
    public void epochDifference()
    {
        // 90061000 = 86400000 + 3600000 + 60000 + 1000. Putting the larger epoch first still gives
        // the same text.
        assertEquals("1d 1h 1m 1s", tools.EpochDifference(90061000L, 0));
        // 400 days reads as 1y 35d, so a year counts as 365 days here.
        assertEquals("1y 35d 0h 0m 0s", tools.EpochDifference(0, 400L * 86400000L));
        // A negative span prints like its absolute value.
        assertEquals("1d 1h 1m 1s", tools.MillisToPlain(-90061000L));
    }

    @Test
    public void compareDates()
    {
        String early = "01/01/2024 10:00:00 AM", late = "01/01/2024 10:00:00 PM";
        assertTrue(tools.IsAfter(late, early));
        assertFalse(tools.IsAfter(early, late));
        assertTrue(tools.IsBefore(early, late));
        assertFalse(tools.IsBefore(late, early));
        // Day and month without leading zeros still parse to the same instant.
        assertTrue(tools.IsSame(late, "1/1/2024 10:00:00 PM"));
        // A date that doesn't parse reads as now.
        assertTrue(tools.IsBefore(late, "not a date"));
        // The two times differ only in AM against PM, so they are twelve hours apart.
        assertFalse(tools.IsSame(early, late));
    }

    @Test
    public void weekDay()
    {
        // The default pattern is day-first, so this is 12 January 2024, a Friday.
        assertEquals("Friday", tools.WeekDay("12/01/2024 09:00:00 AM"));
    }

    @Test
    public void availableTimeZones()
    {
        assertTrue(tools.AvailableTimeZones().contains("America/New_York"));
        // Zones are matched by offset, so New York's offset keeps it out of the GMT+05:30 list.
        assertTrue(tools.AvailableTimeZonesInOffset("GMT+05:30").contains("Asia/Kolkata"));
        assertFalse(tools.AvailableTimeZonesInOffset("GMT+05:30").contains("America/New_York"));
    }

    @Test
    public void localTimeZone()
    {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("Asia/Kolkata", tools.TimeZoneID());
        assertEquals("India Standard Time", tools.TimeZoneName());
        assertEquals("GMT+05:30", tools.TimeZoneOffset());
        // Asia/Kolkata keeps no daylight saving, so the saving is 0 and IsDaylightTime is false.
        assertEquals(0, tools.DSTSavings());
        assertFalse(tools.IsDaylightTime());
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals(3600000, tools.DSTSavings());
        assertTrue(tools.IsDaylightTime());
    }

    @Test
    public void offsets()
    {
        assertEquals("GMT", tools.OffsetFromRawOffset(0));
        // Zero gives a bare "GMT". -12600000 ms is -3.5 h, written as GMT-03:30.
        assertEquals("GMT-03:30", tools.OffsetFromRawOffset(-12600000));
        assertEquals("GMT+05:45", tools.OffsetFromID("Asia/Kathmandu"));
    }
}
