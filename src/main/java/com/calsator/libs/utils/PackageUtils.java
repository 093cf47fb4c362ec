/*
 * Tells whether an app is installed by asking the PackageManager for its package info.
 */
package com.calsator.libs.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * False for an empty package name.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // A lookup that succeeds means the package is installed; a NameNotFoundException means
            // it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
