/*
 * Reads the host app's package name, version name and label from a Context, and returns "unknown"
 * for a null context or any lookup that throws. It also holds the screen orientation flag from the
 * plugin config as a static field.
 */
package com.dalteren.yunbao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * 宿主应用信息
 */
public class AppInfo {

    //插件配置下发的屏幕方向, 1 为竖屏
    public static int vertical;

    public static String getPackageName(Context context) {
        // Only this method checks for null directly; in the other two a null context throws inside
        // the try and also gives "unknown".
        return context == null ? "unknown" : context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null in the package info, which is also reported as "unknown".
            return info.versionName == null ? "unknown" : info.versionName;
        } catch (Exception e) {
            Logger.w(true, "AppInfo", "getAppVersion failed : " + e);
            return "unknown";
        }
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // The label is a CharSequence, turned into a String with String.valueOf.
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            Logger.w(true, "AppInfo", "getAppName failed : " + e);
            return "unknown";
        }
    }
}
