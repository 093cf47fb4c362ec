package com.galmetra.ctlib.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * run: runs a block on the calling thread, logging instead of throwing.
 * runOnUiThread: runs a block on the main thread (at once when already there).
 */
public class RunUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void run(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            FSLogcat.e("RunUtils", String.valueOf(e));
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run(runnable);
        } else {
            mainHandler.post(() -> run(runnable));
        }
    }
}
