/*
 * A non-visible App Inventor component with time helpers. GetOnlineTime_INDIA and
 * GetOnlineTime_Others build a query URL and hand it to a Get_Time background task. That task
 * fetches the response, strips its wrapper on the UI thread and raises GotOnlineTime with the
 * remaining text. Both calls return at once, so results reach the app only through that event. The
 * other functions run synchronously and parse time strings with a pattern the caller supplies, in
 * order to compare, convert or measure them.
 */
package com.calsanix.krishjha07.TimeTools;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@DesignerComponent(version = 6,
        description = "Made By @example_dev on <b>Kodular Community</b>." +
                        "Special Thanks To <b>@example_helper</b> On Kodular Community For Making GetOnlineTime Component ",
        nonVisible = true,
        category = ComponentCategory.EXTENSION,
        iconName = "https://image.flaticon.com/icons/svg/251/251974.svg")
@SimpleObject(external = true)
public class TimeTools extends AndroidNonvisibleComponent
{
    public static final int  VERSION = 1;
    /**
     * These flags are static, so every TimeTools instance in the process shares them.
     * TimeFormat24hr always sets both to the same value.
     */
    public static boolean format24hrIndia = true , format24hrOthers = true ;

    private static final String LOG_TAG = "Online Clock";
    private ComponentContainer container;
    private Context context;
    private Activity currentActivity;
    /**
     * Each completed request overwrites these three fields with its stages of processing: decoded
     * text, text without the prefix, and the final time.
     */
    String responseText = "", withoutPrefix = "" , onlineTime = "" ;
    /**
     * These are rewritten on each Get call before the task starts. The task receives the URL
     * string at execute time, so a later call does not alter a request already in flight.
     */
    private String main_url = "" , formatId = "" ;

    public TimeTools(ComponentContainer container)
    {
        super(container.$form());
        this.container = container;
    }

    @SimpleFunction(description = "This block will call the Online/internet time of INDIA\n"
            + "In 12/42hour format.Created By ExampleHelper"
    )
    public void GetOnlineTime_INDIA()
    {
        // When the 24-hour flag is true the id parameter is "Y", otherwise "X".
        if(format24hrIndia)
        {
            formatId = "Y";
        }
        else if(!format24hrIndia)
        {
            formatId = "X";
        }

        main_url = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?callback=ctrlq&id="+formatId+"&action=gettime" ;

        // execute returns immediately, and the network read happens on a worker thread.
        new Get_Time().execute(main_url);
    }

    @SimpleFunction(description = "This block will call the Online/internet time\n" +
            "According to Standard Time Code of any country\n" +
            "In 12/42hour format.Created By ExampleHelper"
    )
    public void GetOnlineTime_Others(String countryCode)
    {
        if(format24hrOthers)
        {
            formatId = "Y";
        }
        else if(!format24hrOthers)
        {
            formatId = "X";
        }
        // countryCode is URL-encoded, so spaces or '&' in it stay inside the name parameter.
        main_url = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?callback=ctrlq&id="+formatId+"&name="+ Uri.encode(countryCode) +"&action=getFtime" ;

        new Get_Time().execute(main_url);
    }

    @SimpleEvent(description = "Event When Got Online Time.Created By ExampleHelper LanguageTranslator extension")
    public void GotOnlineTime(String responseContent)
    {
        EventDispatcher.dispatchEvent(this, "GotOnlineTime", responseContent);
    }

    @DesignerProperty(defaultValue = "True", editorType = "boolean")
    @SimpleProperty
    public void TimeFormat24hr(boolean format24hr)
    {
        // The change takes effect at the next GetOnlineTime call. A request already started keeps
        // the id it was built with.
        format24hrIndia = format24hr ;
        format24hrOthers = format24hr ;
    }

    @SimpleFunction(description = "Find Difference Between Two Times")
    public String FindDifference(String startTime, String endTime, String timeFormat){
        // Locale.ENGLISH makes AM/PM and month text parse as English on any device.
        // LocalTime.parse throws if either string does not match the pattern, and nothing here
        // catches that.
        final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(timeFormat, Locale.ENGLISH);
        final LocalTime start = LocalTime.parse(startTime, timeFormatter);
        final LocalTime end   = LocalTime.parse(endTime, timeFormatter);
        // Both times are time-of-day only, so no date is involved. For example, "09:30" to "17:45"
        // gives 8h 15m. An end earlier than the start falls on the next day: "22:30" to "01:15"
        // gives 2h 45m.
        final Duration diff = Duration.between(start, end).plusDays(end.isBefore(start) ? 1 : 0);

        final long hours = diff.toHours();
        // Subtracting whole hours leaves only the minutes. For 8h 15m, hours is 8 and minutes is
        // 15.
        final long minutes = diff.minusHours(hours).toMinutes();

        // Seconds are dropped, and equal times give "00:00".
        return String.format("%02d:%02d", hours, minutes);
    }

    @SimpleFunction(description = "Convert Time To 12 Hour Format")
    public String ConvertTo12HFormat(String time, String timeFormat){
        String ntime;
        try{
            final SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            final Date dateObj = sdf.parse(time);
            // "K" is the hour 0-11 with no AM/PM marker, so "14:05" read with "HH:mm" gives
            // "2:05", and "12:30" gives "0:30".
            ntime = new SimpleDateFormat("K:mm").format(dateObj);
        } catch (final ParseException e){
            // Unparseable input is returned unchanged rather than reported as an error.
            ntime = time;
        }
        return ntime;
    }

    @SimpleFunction(description = "Returns true if first time is after second time else false")
    public boolean IsAfter(String time1, String time2, String timeFormat)
    {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        boolean result = false;

        try
        {
            final Date date1 = simpleDateFormat.parse(time1);
            final Date date2 = simpleDateFormat.parse(time2);
            // If either time fails to parse, result stays false, so bad input reads as "not after".
            result = date1.after(date2);
        }
        catch (ParseException e)
        {

        }

        return result;
    }

    @SimpleFunction(description = "Returns true if first time is before second time else false")
    public boolean IsBefore(String time1, String time2, String timeFormat)
    {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        boolean result = false;

        try
        {
            final Date date1 = simpleDateFormat.parse(time1);
            final Date date2 = simpleDateFormat.parse(time2);
            // A failed parse also leaves this false, so bad input reads as "not before".
            result = date1.before(date2);
        }
        catch (ParseException e)
        {

        }

        return result;
    }

    @SimpleFunction(description = "Returns true if first time is equal to second time else false")
    public boolean IsEqual(String time1, String time2, String timeFormat)
    {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        boolean result = false;

        try
        {
            final Date date1 = simpleDateFormat.parse(time1);
            final Date date2 = simpleDateFormat.parse(time2);
            // Date.equals compares the millisecond instants, so "9:00" and "09:00" under pattern
            // "H:mm" are equal.
            result = date1.equals(date2);

        }
        catch (ParseException e)
        {

        }

        return result;

    }

    @SimpleFunction(description = "Change any time to giventime zone")
    public String ChangeTimezone(String time, String timeFormat, String currentZone, String newZone)
    {
        String newTime;
        try
        {
            final SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            // The zone is set only after this parse, so the input is read in the device default
            // zone. A pattern without a date parses to 1 January 1970.
            final Date date = sdf.parse(time);
            final TimeZone tz = TimeZone.getTimeZone(currentZone);
            sdf.setTimeZone(tz);
            final SimpleDateFormat sdf1 = new SimpleDateFormat(timeFormat);
            final TimeZone newtz = TimeZone.getTimeZone(newZone);
            sdf1.setTimeZone(newtz);
            final String serverDate = sdf1.format(date);
            // Worked example with device zone and currentZone both UTC and newZone Asia/Kolkata:
            // "10:00" is 10:00 UTC, sdf1 formats it as "15:30", and sdf reads that back as 15:30
            // UTC. The Timestamp then prints it in the default zone as 15:30:00.
            final Date date2 = sdf.parse(serverDate);
            final Timestamp timestamp = new Timestamp(date2.getTime());
            // Timestamp.toString gives the form "yyyy-mm-dd hh:mm:ss.f...". Characters 11 to 18
            // are the 24-hour HH:mm:ss.
            // Keep only the HH:mm:ss part of "yyyy-mm-dd hh:mm:ss.fffffffff"
            newTime = timestamp.toString().substring(11, 19);
        }
        catch (Exception e)
        {
            // Any failure, including a bad pattern or a result too short to slice, returns the
            // literal "Error".
            newTime = "Error";
        }

        return newTime;
    }

    @SimpleFunction(description = "Convert Time To 24 Hour Format")
    public String ConvertTo24HFormat(String time, String timeFormat)
    {
        String output ;
        final DateFormat df = new SimpleDateFormat(timeFormat);
        final DateFormat outputformat = new SimpleDateFormat("HH:mm:ss");
        Date date;

        try
        {
            date = df.parse(time);
            // For example, "2:05 PM" with pattern "h:mm a" becomes "14:05:00". Seconds are "00"
            // when the input pattern has none.
            output = outputformat.format(date);
        }
        catch (ParseException pe)
        {
            output = "Error";
        }
        return output;
    }

    @SimpleFunction(description = "Get Current Timezone Of The Device")
    public String GetDeviceTimezone()
    {
        final TimeZone tz = TimeZone.getDefault();
        // getDisplayName gives the long standard-time name in the default locale, not a zone id.
        return tz.getDisplayName();
    }

    @SimpleFunction(description = "EpochToNormalTime")
    public String EpochToNormalTime(long epoch, String pattern, String timeZone)
    {
        final TimeZone tz = TimeZone.getTimeZone(timeZone);
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(tz);
        // epoch is in seconds, so it is multiplied by 1000 for Date. Passing 86400 with zone "UTC"
        // formats 2 January 1970 00:00. A zone id TimeZone cannot resolve falls back to GMT.
        return sdf.format(new Date(epoch * 1000));
    }

    /**
     * This background task fetches the text of the URLs it is given and delivers it to the
     * enclosing component on the UI thread.
     */
    private class Get_Time extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(final String... params)
        {
            String response = "";

            for (final String url : params)
            {
                try
                {
                    // Each URL gets a fresh client, and its body is read line by line.
                    final InputStreamReader reader = new InputStreamReader(new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent());
                    final BufferedReader buffer = new BufferedReader(reader);
                    String str;
                    while ((str = buffer.readLine()) != null)
                    {
                        // Lines are joined without separators, and text from several URLs would
                        // run together in one string.
                        response += str;
                    }
                }
                catch (final Exception e)
                {
                    // A failed request is only printed. The loop continues, and whatever was read
                    // so far, possibly "", is returned.
                    e.printStackTrace();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result)
        {

            // Strip the ctrlq({"result":"..."}) JSONP wrapper
            responseText = Html.fromHtml(result).toString();
            withoutPrefix = responseText.replace("ctrlq({\"result\":\"","");
            // If the text lacks the expected prefix or suffix, replace leaves it unchanged, so the
            // event carries the raw text. An empty response yields "".
            onlineTime = withoutPrefix.replace("\"})","");
            // onPostExecute runs on the UI thread, so the event is dispatched there.
            GotOnlineTime(onlineTime);

        }
    }
}
