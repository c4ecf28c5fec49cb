// Stand-in for App Inventor's runtime (the host), which no registry here serves: only what the components use.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public interface ComponentContainer {
    Form $form();

    Activity $context();
}
