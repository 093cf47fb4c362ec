package com.calsator.libs.cache;

import android.content.Context;

import com.calsator.libs.QYSdk;

/**
 * Keeps the last init config the ad server sent, so the next start can use it before its own
 * init request comes back.
 */
public class SdkInitCache {

    public static final String INIT_CONFIG_KEY = "s_sdk_init_config";

    private static final String FILE = "qy_sdk_init";

    /**
     * Null when nothing is stored under the key.
     */
    public static String get(String key) {
        return QYSdk.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(String value, String key) {
        QYSdk.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
