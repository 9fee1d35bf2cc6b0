/*
 * Application subclass that adds no start-up work beyond the framework's own.
 */
package com.zalteren.smartlivingforstaff;

import android.app.Application;

public class app extends Application {
    public void onCreate(){
        super.onCreate();
    }
}
