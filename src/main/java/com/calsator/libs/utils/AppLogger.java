package com.calsator.libs.utils;

import android.util.Log;

/**
 * SDK log lines, all under the tag prefix "QYSdk".
 */
public class AppLogger {

    private static final String PREFIX = "QYSdk-";

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    /** A server reply: long replies are cut to 2000 characters. */
    public static void logResult(String tag, String result) {
        String text = String.valueOf(result);
        Log.d(PREFIX + tag, text.length() > 2000 ? text.substring(0, 2000) + "..." : text);
    }

    public static void logDetail(String tag, String msg, String detail) {
        Log.w(PREFIX + tag, msg + detail);
    }
}
