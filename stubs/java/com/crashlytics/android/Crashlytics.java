// Stand-in for Fabric's com.crashlytics.android.Crashlytics (crash reporting), which no reachable
// registry serves: it keeps the static calls the app makes and writes what they are given to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        // Crashlytics would report a non-fatal issue; this only logs.
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "setString " + key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "setUserName " + name);
    }
}
