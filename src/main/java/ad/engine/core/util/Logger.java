/*
 * Thin wrappers over android.util.Log at the debug, info and warn levels, all under one tag so the
 * SDK's output can be filtered together.
 */
package ad.engine.core.util;

import android.util.Log;

/** The SDK's log, tag "TopFlow". */
public class Logger {

    private static final String TAG = "TopFlow";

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
