/*
 * Checks TimeTools against a Robolectric screen that records each event the component raises. The
 * two online lookups run asynchronously, and the test reads their results back through awaitEvent.
 * The conversion, comparison and zone methods return their answers directly. Tests that change the
 * JVM's default time zone rely on restoreZone to put back the zone captured when the test instance
 * was built.
 */
package com.calsanix.krishjha07.TimeTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.appinventor.components.runtime.EventScreen;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeToolsTest
{
    /**
     * Captured per test instance, before any test body runs, so that restoreZone can undo a
     * setDefault made by that test.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private final EventScreen screen = Robolectric.buildActivity(EventScreen.class).setup().get();
    private final TimeTools tools = new TimeTools(screen);

    @After
    public void restoreZone()
    {
        // The default zone is JVM-wide, so without this the Asia/Kolkata set in getDeviceTimezone
        // would leak into later tests.
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void getOnlineTimeOfIndiaIn24Hours() throws Exception
    {
        tools.TimeFormat24hr(true);
        tools.GetOnlineTime_INDIA();
        // The event's first argument is the formatted time. If no event comes within twenty
        // seconds, awaitEvent returns null and indexing it fails the test.
        assertNow("Asia/Kolkata", "HH:mm:ss", (String) screen.awaitEvent()[0]);
    }

    @Test
    public void getOnlineTimeOfOtherZoneIn12Hours() throws Exception
    {
        tools.TimeFormat24hr(false);
        tools.GetOnlineTime_Others("America/New_York");
        assertNow("America/New_York", "hh:mm:ss a", (String) screen.awaitEvent()[0]);
    }

    private static void assertNow(String zone, String pattern, String time)
    {
        LocalTime got = LocalTime.parse(time, DateTimeFormatter.ofPattern(pattern, Locale.US));
        // Math.min wraps the gap at midnight. A reply of 23:59:58 against a local 00:00:01 gives
        // an absolute gap of 86397 s, and 86400 - 86397 = 3 passes.
        long gap = Math.abs(Duration.between(got, LocalTime.now(ZoneId.of(zone))).getSeconds());
        assertTrue(time, Math.min(gap, 86400 - gap) < 5);
    }

    @Test
    public void findDifference()
    {
        assertEquals("08:15", tools.FindDifference("09:30", "17:45", "HH:mm"));
        assertEquals("02:30", tools.FindDifference("11:00 AM", "01:30 PM", "hh:mm a"));
        // An end earlier than the start reads as the next day, so 22:30 to 01:15 gives 02:45
        // rather than a negative span.
        assertEquals("02:45", tools.FindDifference("22:30", "01:15", "HH:mm"));
    }

    @Test
    public void convertTo12HFormat()
    {
        assertEquals("1:05", tools.ConvertTo12HFormat("13:05", "HH:mm"));
        // Unparseable input comes back unchanged here, whereas ConvertTo24HFormat answers "Error".
        // The 12-hour result carries no AM/PM marker.
        assertEquals("not a time", tools.ConvertTo12HFormat("not a time", "HH:mm"));
    }

    @Test
    public void convertTo24HFormat()
    {
        assertEquals("13:05:00", tools.ConvertTo24HFormat("1:05 PM", "h:mm a"));
        assertEquals("Error", tools.ConvertTo24HFormat("not a time", "h:mm a"));
    }

    @Test
    public void compareTimes()
    {
        assertTrue(tools.IsAfter("10:00", "09:59", "HH:mm"));
        assertFalse(tools.IsAfter("09:59", "10:00", "HH:mm"));
        assertTrue(tools.IsBefore("09:59", "10:00", "HH:mm"));
        assertFalse(tools.IsBefore("10:00", "09:59", "HH:mm"));
        // Times are compared after parsing, so "9:00" and "09:00" are equal under H:mm.
        assertTrue(tools.IsEqual("9:00", "09:00", "H:mm"));
        assertFalse(tools.IsEqual("13:00", "13:01", "HH:mm"));
        assertFalse(tools.IsAfter("late", "09:59", "HH:mm"));
        assertFalse(tools.IsBefore("09:59", "late", "HH:mm"));
        // An unparseable argument makes each comparison false, even for two identical strings.
        assertFalse(tools.IsEqual("late", "late", "HH:mm"));
    }

    @Test
    public void changeTimezone()
    {
        assertEquals("15:30:00", tools.ChangeTimezone("10:00", "HH:mm", "GMT", "Asia/Kolkata"));
        // In these cases the result is 24-hour HH:mm:ss whatever the input pattern, so 10:30 AM at
        // +05:30 comes out as 05:00:00 GMT.
        assertEquals("05:00:00", tools.ChangeTimezone("10:30 AM", "hh:mm a", "GMT+05:30", "GMT"));
        assertEquals("Error", tools.ChangeTimezone("not a time", "HH:mm", "GMT", "Asia/Kolkata"));
    }

    @Test
    public void getDeviceTimezone()
    {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("India Standard Time", tools.GetDeviceTimezone());
    }

    @Test
    public void epochToNormalTime()
    {
        // The epoch is in seconds here. 86400 s is 1970-01-02 00:00 UTC, plus 5:30 for
        // Asia/Kolkata.
        assertEquals("1970-01-02 05:30", tools.EpochToNormalTime(86400, "yyyy-MM-dd HH:mm", "Asia/Kolkata"));
    }
}
