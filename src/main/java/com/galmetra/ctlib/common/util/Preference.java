/*
 * A process-wide singleton over one SharedPreferences file, with typed getters and putters keyed
 * by Item objects that carry a key and a string default. init must be called with a Context first;
 * check() reopens the file lazily when the static handle is null but a context was stored. Every
 * write uses commit, so it blocks until the data is on disk. Lists and maps of strings are stored
 * as JSON text and parsed back, and a parse failure yields an empty result instead of an
 * exception.
 */
package com.galmetra.ctlib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sp工具
 */


public class Preference {
    private static Preference preference;
    /**
     * Static, so every caller shares the one handle that init or check opened.
     */
    private static SharedPreferences sharedPreferences;
    private Context context;


    private Preference() {
    }

    /**
     * 实例
     *
     * @return
     */
    public static Preference instance() {
        // Creating under the class lock means concurrent first calls still build only one
        // instance.
        synchronized (Preference.class) {
            if (null == preference) {
                preference = new Preference();
            }
        }
        return preference;
    }

    private static final String SPNAME = "cloud_task_sdk";

    public void init(Context context) {
        // Only the application context is kept, so a short-lived activity passed in is not
        // retained.
        this.context = context.getApplicationContext();

        sharedPreferences = context.getSharedPreferences(SPNAME,
                Context.MODE_MULTI_PROCESS);
    }


    /**
     * Throws for a null item or an empty key before any read or write. Also opens the file from
     * the stored context when init's handle is absent.
     */
    private void check(Item item) {
        if (item == null || TextUtils.isEmpty(item.getKey())) {
            throw new RuntimeException("item is null");
        }
        if (sharedPreferences == null && context != null) {
            sharedPreferences = context.getSharedPreferences(SPNAME,
                    Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * 存储字符串
     *
     * @param item
     * @param value
     */
    public void putString(Item item, String value) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(item.key, value);
        // commit writes synchronously and returns only when the value is persisted.
        editor.commit();
    }

    public String getString(Item item) {
        check(item);
        // When the key is absent the Item's default string is returned.
        return null == sharedPreferences ? "" : sharedPreferences.getString(
                item.key, item.defaultValue);
    }

    /**
     * 存储整数值/可扩展
     *
     * @param item
     * @param value
     */
    public void putInt(Item item, int value) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(item.key, value);
        editor.commit();
    }

    public int getInt(Item item) {
        check(item);
        // Integer.valueOf parses the default string: a default of "3" gives 3, and a non-numeric
        // default throws NumberFormatException.
        return null == sharedPreferences ? 0 : sharedPreferences.getInt(
                item.key, Integer.valueOf(item.defaultValue));
    }

    /**
     * 存储长整型/可扩展
     *
     * @param item
     * @param value
     */
    public void putLong(Item item, long value) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(item.key, value);
        editor.commit();
    }

    public long getLong(Item item) {
        check(item);
        // The default string is converted by FSString.str2Long.
        return null == sharedPreferences ? 0 : sharedPreferences.getLong(
                item.key, FSString.str2Long(item.defaultValue));
    }

    /**
     * 存储boolean
     *
     * @param item
     * @param value
     */
    public void putBoolean(Item item, boolean value) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(item.key, value);
        editor.commit();
    }

    public boolean getBoolean(Item item) {
        check(item);
        // Boolean.valueOf yields true only for "true", ignoring case; any other default, including
        // null, becomes false.
        return null == sharedPreferences ? false : sharedPreferences
                .getBoolean(item.key, Boolean.valueOf(item.defaultValue));
    }

    public void putList(Item item, List<Map<String, String>> datas) {
        // A null list returns before check, leaving the stored value unchanged.
        if (null == datas) {
            return;
        }

        check(item);

        // Each map becomes one JSON object; for example, [{a=1}] is stored as [{"a":"1"}].
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject json = map2JObject(datas.get(i));
            jArray.put(json);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(item.key, jArray.toString());
        editor.commit();
    }

    public void putMap(Item item, Map<String, String> map) {
        check(item);
        JSONObject json = map2JObject(map);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(item.key, json.toString());
        editor.commit();
    }

    /**
     * Any entry whose put throws JSONException is skipped, and the others are kept.
     */
    private JSONObject map2JObject(Map<String, String> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        return json;
    }

    /**
     * A missing key reads as an empty string, which fails to parse and gives an empty list. A bad
     * element stops the loop, but maps already added stay in the result.
     */
    public List<Map<String, String>> getList(Item item) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        if (null != sharedPreferences) {
            try {
                JSONArray jArray = new JSONArray(sharedPreferences.getString(
                        item.key, ""));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject j = jArray.getJSONObject(i);
                    list.add(JObject2Map(j));
                }
            } catch (JSONException e) {
            }
        }

        return list;
    }

    /**
     * An empty or missing value gives an empty map, and malformed JSON is printed and also gives
     * an empty map.
     */
    public Map<String, String> getMap(Item item) {
        Map<String, String> map = new HashMap<String, String>();

        if (null == sharedPreferences) {
            return map;
        }
        try {
            String json = sharedPreferences.getString(item.key, "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jObject = new JSONObject(json);
                map = JObject2Map(jObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    private Map<String, String> JObject2Map(JSONObject j)
            throws JSONException {
        if (j == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();

        JSONArray array = j.names();
        if (array == null) {
            return map;
        }
        for (int i = 0; i < array.length(); i++) {
            String key = array.getString(i);
            // getString converts non-string JSON values to their string form.
            String value = j.getString(key);
            map.put(key, value);
        }

        return map;
    }

    public void clearString(Item item) {
        // Stores an empty string instead of removing the key, so getString then returns the empty
        // string, not the Item default.
        putString(item, "");
    }
}
