package com.google.appinventor.components.runtime;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

/** An app screen with a handler for every event: it keeps each event's arguments. */
public class EventScreen extends Form
{
    private final List<Object[]> events = new ArrayList<>();

    @Override
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object[] args)
    {
        // Kept in arrival order; awaitEvent hands them out oldest first.
        events.add(args);
        return true;
    }

    /** Runs the main looper until the next event comes, for twenty seconds at most. */
    public Object[] awaitEvent() throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 20000; events.isEmpty() && System.currentTimeMillis() < end; )
        {
            // Under Robolectric, work posted to the main looper runs only when the test idles it,
            // so an event sent through it could never arrive without this.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Null means no event came within the time.
        return events.isEmpty() ? null : events.remove(0);
    }
}
