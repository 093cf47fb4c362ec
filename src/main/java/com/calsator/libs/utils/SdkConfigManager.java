package com.calsator.libs.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Acts on the apps an ad points at.
 */
public class SdkConfigManager {

    private final Context context;

    private SdkConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A manager acting through the context's application. */
    public static SdkConfigManager getInstance(Context context) {
        return new SdkConfigManager(context);
    }

    /**
     * Opens the installed app; an app without a launcher activity is left alone.
     */
    public void handlePackage(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            AppLogger.log("SdkConfigManager", "no launcher activity in " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
