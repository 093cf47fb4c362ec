/*
 * Reads facts about the running app: its process name, label, version code and version name. The
 * version lookups share one PackageManager query, and each maps a failed query to a fixed fallback
 * instead of throwing.
 */
package com.calsator.libs.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class AppInfoUtils {

    /**
     * Name of this process; null when it cannot be found.
     */
    public static String getCurrentProcessName(Context context) {
        // From API 28 the static process name is used when it is not blank; otherwise the code
        // falls back to scanning the running processes.
        if (Build.VERSION.SDK_INT >= 28 && !StringUtils.isEmpty(Application.getProcessName())) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service or a null process list leads to the null result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The entry whose pid matches this process gives the name.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // On API 28 and up the long version code is cast to int, which keeps only its low 32 bits,
        // the versionCode part.
        return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /** "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Queries this app's own package with no extra flags; a NameNotFoundException becomes null,
     * which the callers turn into 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
