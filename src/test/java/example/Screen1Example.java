/*
 * Runs both components from one screen. Their synchronous results print while the screen is
 * created. The online calls answer later through the screen's dispatchEvent, which prints each
 * event and keeps it for awaitEvent.
 */
package example;

import android.os.Bundle;

import com.calsanix.krishjha07.TimeTools.TimeTools;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.EventScreen;
import com.talmevan.Datetools.DateTools;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: an app screen that uses both components as App Inventor's Screen1 would, run with
 * stubs/start && mvn -q test -Dtest=Screen1Example
 */
@RunWith(RobolectricTestRunner.class)
public class Screen1Example
{
    /** Its blocks run when the screen opens, and its event handlers print what comes. */
    public static class Screen1 extends EventScreen
    {
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Both components get this screen as their container, so each of their events arrives
            // at the dispatchEvent below.
            TimeTools timeTools = new TimeTools(this);
            DateTools dateTools = new DateTools(this);
            System.out.println("FindDifference: " + timeTools.FindDifference("09:30", "17:45", "HH:mm"));
            System.out.println("ConvertTo24HFormat: " + timeTools.ConvertTo24HFormat("1:05 PM", "h:mm a"));
            System.out.println("ChangeTimezone: " + timeTools.ChangeTimezone("10:00", "HH:mm", "GMT", "Asia/Kolkata"));
            System.out.println("EpochToNormalTime: " + timeTools.EpochToNormalTime(1700000000, "yyyy-MM-dd HH:mm:ss", "UTC"));
            System.out.println("Difference: " + dateTools.Difference("01/01/2024 10:00:00 AM", "01/01/2024 11:30:00 AM"));
            System.out.println("MillisToPlain: " + dateTools.MillisToPlain(90061000));
            System.out.println("WeekDay: " + dateTools.WeekDay("01/01/2024 10:00:00 AM"));
            System.out.println("OffsetFromID: " + dateTools.OffsetFromID("America/New_York"));
            // Set before the online calls so that the India and London times come back in 12-hour
            // form.
            timeTools.TimeFormat24hr(false);
            // Each of these three calls starts asynchronously and raises one event later, which is
            // why run waits for three.
            timeTools.GetOnlineTime_INDIA();
            timeTools.GetOnlineTime_Others("Europe/London");
            dateTools.GetOnlineDateTime();
        }

        @Override
        public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object[] args)
        {
            System.out.println(eventName + ": " + Arrays.toString(args));
            // Passing the event on to EventScreen records its arguments. Skipping this would leave
            // awaitEvent waiting out its twenty seconds.
            return super.dispatchEvent(component, eventName, args);
        }
    }

    @Test
    public void run() throws InterruptedException
    {
        // setup() drives the activity through onCreate, so the calls above run here.
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        for (int event = 0; event < 3; event++)
        {
            // A null from a timeout is ignored, so a missing reply only delays the run rather than
            // failing it.
            screen.awaitEvent();
        }
    }
}
