/*
 * Keeps the app's sign-in state and the chosen ESER device in one private shared-preferences
 * file. The static members use the context that getInstance was last given.
 */
package Infrastructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class AppCommon {
    private static final String PREF_NAME = "app_common";
    private static AppCommon instance;
    private final SharedPreferences preferences;

    private AppCommon(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppCommon getInstance(Context context) {
        instance = new AppCommon(context);
        return instance;
    }

    private static SharedPreferences prefs() {
        return instance.preferences;
    }

    public static String getToken() {
        return prefs().getString("token", "");
    }

    public static void setToken(String token) {
        prefs().edit().putString("token", token).commit();
    }

    public static void setUserId(String userId) {
        prefs().edit().putString("user_id", userId).commit();
    }

    public static boolean getIsUserLogIn() {
        return prefs().getBoolean("is_user_log_in", false);
    }

    public static void setIsUserLogIn(boolean isUserLogIn) {
        prefs().edit().putBoolean("is_user_log_in", isUserLogIn).commit();
    }

    public static String getEserDeviceAddress() {
        return prefs().getString("eser_device_address", "");
    }

    /** An empty address forgets the whole device, its stored object included. */
    public static void setEserDeviceAddress(String address) {
        SharedPreferences.Editor editor = prefs().edit().putString("eser_device_address", address);
        if (address.isEmpty()) {
            editor.remove("device_object");
        }
        editor.commit();
    }

    public String getDeviceObject() {
        return preferences.getString("device_object", "");
    }

    public void setDeviceObject(String deviceObject) {
        preferences.edit().putString("device_object", deviceObject).commit();
    }

    /** The time of the last test in milliseconds, 0 when no test was run. */
    public long getLastTestDateTime() {
        return preferences.getLong("last_test_date_time", 0);
    }

    public void setLastTestDateTime(long time) {
        preferences.edit().putLong("last_test_date_time", time).commit();
    }

    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
