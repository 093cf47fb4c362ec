/*
 * Stores and reads values in one private SharedPreferences file, keeping Integers as ints and
 * every other value as its toString text.
 */
package com.dalteren.yunbao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地键值缓存 (悬浮球位置, 图标文件路径)
 */
public class CacheStore {

    private static final String NAME = "yunbao_cache";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 按默认值的类型读取 */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default value decides the type read, so a key must be read with a default of the
        // kind it was saved with; an int key read with a string default makes getString throw
        // ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value stores a null string, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Same as put.
     */
    public static void saveValue(Context context, String key, Object value) {
        put(context, key, value);
    }
}
