/*
 * Saves and reads the host name as a string in one private shared-preferences file used by every
 * caller.
 */
package com.zalteren.smartlivingforstaff;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MyUtils {
    public static String MY_PREF = "my_pref_one";

    public static void setHost(Activity act, String host) {
        SharedPreferences spf = act.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("host_name", host);
        // commit writes synchronously on the calling thread, so a later getHost sees the new
        // value.
        editor.commit();

    }

    public static String getHost(Activity activity) {
        SharedPreferences spf = activity.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        // Returns an empty string when no host has been saved.
        String host = spf.getString("host_name", "");
        return host;
    }

}
