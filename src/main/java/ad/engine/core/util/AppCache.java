/*
 * Holds the application context and a private SharedPreferences file named topflow_engine. init
 * must run before anything else; until then get returns an empty string and put stores nothing.
 */
package ad.engine.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's small key-value store (app key, last good config) and its application context. */
public class AppCache {

    private static final AppCache INSTANCE = new AppCache();
    private Context context;
    private SharedPreferences preferences;

    public static AppCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept instead of the one passed in, so the static holder does
        // not keep an activity alive.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("topflow_engine", Context.MODE_PRIVATE);
    }

    public boolean isCached() {
        return preferences != null;
    }

    public Context getContext() {
        return context;
    }

    public String get(String key) {
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public void put(String key, String value) {
        if (preferences != null) {
            // apply writes in the background: get sees the value at once, but it may not be on
            // disk yet.
            preferences.edit().putString(key, value).apply();
        }
    }
}
