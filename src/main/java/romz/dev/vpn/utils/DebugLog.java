/*
 * Thin wrappers that write messages to Logcat under one tag, at debug, info and warning levels.
 */
package romz.dev.vpn.utils;

import android.util.Log;

public final class DebugLog {
    public static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
