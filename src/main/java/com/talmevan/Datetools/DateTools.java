/*
 * A non-visible App Inventor component with date and time helpers. The sdf pattern defaults to
 * "dd/MM/yyyy hh:mm:ss a" and can be replaced through the Format setter. Difference, IsAfter,
 * IsBefore, IsSame and WeekDay parse their strings with sdf, so Format must be set before them
 * when dates come in another form. CurrentDateTime and EpochToDate ignore sdf and always use the
 * default pattern. GetOnlineDateTime queries a random NTP pool host on a background thread and
 * posts GotOnlineDateTime back on the UI thread. The remaining functions format epochs and offsets
 * from TimeZone data.
 */
package com.talmevan.Datetools;

import android.app.Activity;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.AsynchUtil;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * A extension to work with date and time
 */

@DesignerComponent(
        version = 4,
        category = ComponentCategory.EXTENSION,
        description = "A tools extension by Jordan Example to work with date and time",
        nonVisible = true,
        iconName = "https://icons.example/datetools.png")
@SimpleObject(external = true)
public class DateTools extends AndroidNonvisibleComponent
{
    /**
     * This pattern is shared by every date-parsing function of the component. Replacing it affects
     * all of them at once.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
    /**
     * perform uses this activity to move event dispatch from the worker thread back onto the UI
     * thread.
     */
    public Activity activity;

    /**
     * Constructor for the extension
     *
     * @param container Container holding the component
     */
    public DateTools(ComponentContainer container)
    {
        super(container.$form());
        activity = container.$context();
    }

    @SimpleProperty(
            description = "Returns format of dates")
    public String Format()
    {
        return sdf.toPattern();
    }

    @SimpleProperty(
            description = "Set format of dates.Default format is 'dd/MM/yyyy hh:mm:ss a'")
    public void Format(String format)
    {
        // The new pattern uses the default locale, and an invalid pattern makes SimpleDateFormat
        // throw IllegalArgumentException.
        this.sdf = new SimpleDateFormat(format);
    }

    @SimpleFunction(description = "Returns a list of available time zones")
    public List<String> AvailableTimeZones()
    {
        // Arrays.asList returns a fixed-size list view over the array of ids.
        return Arrays.asList(TimeZone.getAvailableIDs());
    }

    @SimpleFunction(
            description = "Requests online server for online date time in milliseconds and raises event 'GotOnlineDateTime'")
    public void GetOnlineDateTime()
    {
        List<String> servers = Arrays.asList(
                "0.pool.ntp.org",
                "1.pool.ntp.org",
                "2.pool.ntp.org",
                "3.pool.ntp.org");
        Random r = new Random();
        // nextInt(4) yields an index from 0 to 3, so each call may hit a different host.
        final String server = servers.get(r.nextInt(servers.size()));
        // The block returns at once, and the answer arrives only through GotOnlineDateTime.
        AsynchUtil.runAsynchronously(new Runnable() {
            @Override
            public void run() {
                perform(server);
            }
        });
    }

    /**
     * This runs on a worker thread. Every path ends in exactly one GotOnlineDateTime event, and
     * the socket is closed in finally.
     */
    public void perform(String server){
        NTPUDPClient timeClient = new NTPUDPClient();
        // Receives wait at most 10000 ms before failing into the inner catch.
        timeClient.setDefaultTimeout(10000);

        try
        {
            timeClient.open();
            try
            {
                InetAddress inetAddress = InetAddress.getByName(server);
                TimeInfo timeInfo = timeClient.getTime(inetAddress);

                // This is the server's transmit time converted to Java epoch milliseconds. It is
                // not corrected for network delay.
                final long millis = timeInfo.getMessage().getTransmitTimeStamp().getTime();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GotOnlineDateTime(String.valueOf(millis), "Successfully connected to server and got online date time in milliseconds");
                    }
                });
            }
            catch(Exception e)
            {
                e.printStackTrace();
                final String ex = e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Host lookup or request failures report timestamp "0" along with the
                        // exception text.
                        GotOnlineDateTime("0", ex);
                    }
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            final String ex = e.toString();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This catch handles failure to open the UDP socket, with the same "0" reply.
                    GotOnlineDateTime("0", ex);

                }
            });

        }
        finally
        {
            timeClient.close();
        }
    }

    @SimpleEvent(
            description = "Event raised after getting online date time")
    public void GotOnlineDateTime(String timestamp, String response)
    {
        // The timestamp arrives as a string of epoch milliseconds, or "0" on failure.
        EventDispatcher.dispatchEvent(this, "GotOnlineDateTime", timestamp, response);
    }

    @SimpleFunction(description = "Returns current date time in default format")
    public String CurrentDateTime()
    {
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        return sd.format(Calendar.getInstance().getTime());
    }

    @SimpleFunction(description = "Difference between two dates in milliseconds")
    public long Difference(String date1, String date2)
    {
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try
        {
            c.setTime(sdf.parse(date1));
            c2.setTime(sdf.parse(date2));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // The result is date2 minus date1, so a later date2 gives a positive value, e.g. one hour
        // later gives 3600000. If a parse fails, that calendar keeps the current time.
        return c2.getTimeInMillis() - c.getTimeInMillis();
    }

    @SimpleFunction(description = "Current time in epoch")
    public long EpochTimestamp()
    {
        Calendar c = Calendar.getInstance();

        // This is in milliseconds, the unit EpochToDateTime and EpochToDate expect.
        return c.getTimeInMillis();
    }

    @SimpleFunction(description = "Converts epoch timestamp to datetime in provided format in given timezone")
    public String EpochToDateTime(long e, String format, String timezone)
    {
        // e is taken as milliseconds since the epoch.
        Date d = new Date(e);
        SimpleDateFormat sd = new SimpleDateFormat(format);
        sd.setTimeZone(TimeZone.getTimeZone(timezone));
        return sd.format(d);
    }

    @SimpleFunction(description = "Difference between two epoch timestamp in y d m s format")
    public String EpochDifference(long e1, long e2)
    {
        long millis = 0;
        long days, hours, minutes, seconds, year = 0;

        if(e2 > e1)
        {
            millis = e2-e1;
        }
        else
        {
            // Only the absolute difference is kept, so argument order does not matter.
            millis = e1-e2;
        }

        days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);
        hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        // Each unit is peeled off in turn and leftover milliseconds are dropped. 90061000 becomes
        // 1d 1h 1m 1s.
        seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        if(days>=365)
        {
            // Years are whole 365-day blocks with no leap days, so 366 days gives "1y 1d 0h 0m
            // 0s".
            year = days / 365;
            days = days % 365;
        }

        String result = "";

        if(year!=0)
        {
            result = year+"y "+days+"d "+hours+"h "+minutes+"m "+seconds+"s";
        }
        else
        {
            // Under 365 days the year field is omitted entirely.
            result = days+"d "+hours+"h "+minutes+"m "+seconds+"s";
        }

        return result;
    }

    @SimpleFunction(description = "Local timezone id")
    public String TimeZoneID()
    {
        return TimeZone.getDefault().getID();
    }

    @SimpleFunction(description = "Local timezone display name")
    public String TimeZoneName()
    {
        return TimeZone.getDefault().getDisplayName();
    }

    @SimpleFunction(description = "Converts milliseconds to y d m s format")
    public String MillisToPlain(long millis)
    {
        // Because the difference is absolute, a negative input gives the same text as its
        // magnitude: -61000 gives "0d 0h 1m 1s".
        return EpochDifference(0, millis);
    }

    @SimpleFunction(description = "Returns true if first date is after second date")
    public boolean IsAfter(String date1, String date2)
    {
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try
        {
            c.setTime(sdf.parse(date1));
            c2.setTime(sdf.parse(date2));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A failed parse leaves that calendar at roughly the current time, so the comparison is
        // against now.
        return c.after(c2);
    }

    @SimpleFunction(description = "Returns true if first date is before second date")
    public boolean IsBefore(String date1, String date2)
    {
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try
        {
            c.setTime(sdf.parse(date1));
            c2.setTime(sdf.parse(date2));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return c.before(c2);
    }

    @SimpleFunction(description = "Returns true if both dates are same")
    public boolean IsSame(String date1, String date2)
    {
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try
        {
            c.setTime(sdf.parse(date1));
            c2.setTime(sdf.parse(date2));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Calendar.equals also compares settings such as time zone and leniency. Both calendars
        // are built the same way, so in practice only the parsed instants decide.
        return c.equals(c2);
    }

    @SimpleFunction(description = "Converts epoch timestamp to datetime in local timezone in default format")
    public String EpochToDate(long e)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(e);
        // The formatter below uses the default zone anyway, so the output is local time in the
        // fixed default pattern.
        c.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

        return sd.format(c.getTime());
    }

    @SimpleFunction(description = "Returns weekday of given date")
    public String WeekDay(String date)
    {
        Calendar calendar = Calendar.getInstance();

        try
        {
            calendar.setTime(sdf.parse(date));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The result is the full English weekday name such as "Monday". If parsing fails, it is
        // today's weekday.
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    }

    @SimpleFunction(description = "Current date time in raw format")
    public String RawDate()
    {
        Calendar c = Calendar.getInstance();

        // Date.toString prints in the default zone, in the form "EEE MMM dd HH:mm:ss zzz yyyy".
        return c.getTime().toString();
    }

    @SimpleFunction(description = "Returns a list of available timezones in given offset")
    public List<String> AvailableTimeZonesInOffset(String offset)
    {
        // A string such as "GMT+05:30" resolves to raw offset 19800000. An unrecognised string
        // resolves to GMT, which gives the zero-offset zones.
        TimeZone tz = TimeZone.getTimeZone(offset);

        return Arrays.asList(TimeZone.getAvailableIDs(tz.getRawOffset()));
    }

    @SimpleFunction(description = "Converts rawOffset to offset")
    public String OffsetFromRawOffset(int rawOffset)
    {
        String offset;

        if (rawOffset == 0)
        {
            offset = "GMT";
        }
        else
        {
            offset = "GMT";
            // For example, 19800000 gives hours 19800000/3600000 = 5 and minutes (19800000/60000)
            // % 60 = 30, so "GMT+05:30". -18000000 gives "GMT-05:00". Leftover seconds are
            // ignored.
            offset += String.format("%s%02d:%02d",
                    (rawOffset < 0 ? "-" : "+"),
                    Math.abs(rawOffset) / (60 * 60 * 1000), (Math.abs(rawOffset) / (60 * 1000)) % 60);
        }

        return offset;
    }

    @SimpleFunction(description = "Returns offset from timezone id")
    public String OffsetFromID(String timeZoneID)
    {
        TimeZone tz = TimeZone.getTimeZone(timeZoneID);
        // The raw offset excludes daylight saving, so summer time is not reflected.
        return OffsetFromRawOffset(tz.getRawOffset());
    }

    @SimpleFunction(description = "Returns local timezone offset")
    public String TimeZoneOffset()
    {
        return OffsetFromRawOffset(TimeZone.getDefault().getRawOffset());
    }

    @SimpleFunction(description = "Returns DST Savings of local timezone")
    public int DSTSavings()
    {
        TimeZone tz = TimeZone.getDefault();
        // This is in milliseconds, e.g. 3600000 for a one-hour shift, or 0 for a zone without
        // daylight saving.
        return tz.getDSTSavings();
    }

    @SimpleFunction(description = "Returns true if local timezone uses Day Light Time")
    public boolean IsDaylightTime()
    {
        TimeZone tz = TimeZone.getDefault();
        // This tells whether the zone has daylight-saving rules at all, not whether daylight time
        // is in effect right now.
        return tz.useDaylightTime();
    }

}
