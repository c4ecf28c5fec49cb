// Stand-in for App Inventor's runtime (the host), which no registry here serves: hands a component's
// event to the screen that holds it.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    public static boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return component.form.dispatchEvent(component, eventName, args);
    }
}
