package com.galmetra.ctlib.common.util;

import android.util.Log;

/**
 * Log wrapper: every line goes under the "FSLogcat" tag prefix.
 */
public class FSLogcat {

    private static final String TAG = "FSLogcat";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG + "-" + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + "-" + tag, String.valueOf(msg));
    }
}
