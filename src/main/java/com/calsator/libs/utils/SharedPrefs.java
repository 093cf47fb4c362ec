package com.calsator.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsator.libs.QYSdk;

/**
 * The SDK's own preference store. Keys start with "s_" for strings and "i_" for ints.
 */
public class SharedPrefs {

    private static volatile SharedPrefs instance;

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("qy_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs(QYSdk.getAppContext());
                }
            }
        }
        return instance;
    }

    /** "" when the key is not stored. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** 0 when the key is not stored. */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
