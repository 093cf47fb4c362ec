/*
 * Thin wrappers over android.util.Log where each call takes a show flag and writes nothing when it
 * is false; info and warn just call i and w.
 */
package com.dalteren.yunbao;

import android.util.Log;

/**
 * SDK 日志输出，show 为 false 时不输出
 */
public class Logger {

    public static void d(boolean show, String tag, String msg) {
        if (show) {
            Log.d(tag, msg);
        }
    }

    public static void i(boolean show, String tag, String msg) {
        if (show) {
            Log.i(tag, msg);
        }
    }

    public static void w(boolean show, String tag, String msg) {
        if (show) {
            Log.w(tag, msg);
        }
    }

    public static void e(boolean show, String tag, String msg) {
        if (show) {
            Log.e(tag, msg);
        }
    }

    public static void info(boolean show, String tag, String msg) {
        i(show, tag, msg);
    }

    public static void warn(boolean show, String tag, String msg) {
        w(show, tag, msg);
    }
}
