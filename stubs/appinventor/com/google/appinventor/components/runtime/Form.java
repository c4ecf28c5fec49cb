// Stand-in for App Inventor's runtime (the host), which no registry here serves: the app's screen, an
// Activity that holds its components and receives their events. An app's screen overrides dispatchEvent.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public class Form extends Activity implements ComponentContainer {
    @Override
    public Form $form() {
        return this;
    }

    @Override
    public Activity $context() {
        return this;
    }

    /** Returns whether a handler took the event; a screen without handlers takes none. */
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object[] args) {
        return false;
    }
}
