// Stand-in for App Inventor's runtime (the host), which no registry here serves: only what the components use.
package com.google.appinventor.components.annotations;

public @interface DesignerProperty {
    String defaultValue() default "";
    String editorType();
}
