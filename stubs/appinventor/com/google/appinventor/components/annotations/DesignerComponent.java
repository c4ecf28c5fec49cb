// Stand-in for App Inventor's runtime (the host), which no registry here serves: only what the components use.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

public @interface DesignerComponent {
    int version();
    String description() default "";
    boolean nonVisible() default false;
    ComponentCategory category();
    String iconName() default "";
}
