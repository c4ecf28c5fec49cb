// Stand-in for App Inventor's runtime (the host), which no registry here serves: only what the components use.
package com.google.appinventor.components.runtime.util;

public final class AsynchUtil {
    public static void runAsynchronously(Runnable call) {
        new Thread(call).start();
    }
}
