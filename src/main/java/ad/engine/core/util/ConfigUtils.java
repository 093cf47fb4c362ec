/*
 * Turns the server's config JSON into an SdkInitConfig and keeps a copy for later starts. parse
 * reads the top-level settings with defaults (restart false, fallback -1, both counts 1), then the
 * strategy map, then each platforms entry with its per-format id arrays. saveConfig stores the
 * text base64-encoded under the key config. getCachedConfig returns that stored string as it is,
 * still encoded, or an empty string when nothing was saved.
 */
package ad.engine.core.util;

import ad.engine.core.entity.SdkInitConfig;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Reads the config JSON, and keeps the last good config (base64, as the server sends it). */
public class ConfigUtils {

    private static final String KEY_CONFIG = "config";

    /**
     * Missing optional fields take their defaults. A strategy value that is not a number, a
     * platforms entry that is not an object, or an ids value that is not an array throws
     * JSONException, and the whole parse fails.
     */
    public static SdkInitConfig parse(String content) throws JSONException {
        JSONObject root = new JSONObject(content);
        SdkInitConfig config = new SdkInitConfig();
        config.packageName = root.optString("packageName");
        config.signature = root.optString("signature");
        config.restart = root.optBoolean("restart");
        config.fallback = root.optInt("fallback", -1);
        config.adCount = root.optInt("adCount", 1);
        config.feedAdCount = root.optInt("feedAdCount", 1);
        JSONObject strategy = root.optJSONObject("strategy");
        if (strategy != null) {
            for (Iterator<String> it = strategy.keys(); it.hasNext(); ) {
                String format = it.next();
                // Example: {"banner":0,"reward":5} gives banner channel 0 and reward channel 5.
                // Formats not listed stay absent, and AdStrategy reads them as -1.
                config.strategy.put(format, strategy.getInt(format));
            }
        }
        JSONObject platforms = root.optJSONObject("platforms");
        if (platforms != null) {
            for (Iterator<String> it = platforms.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONObject p = platforms.getJSONObject(name);
                SdkInitConfig.PlatformConfig platform = new SdkInitConfig.PlatformConfig();
                platform.appId = p.optString("appId");
                platform.appKey = p.optString("appKey");
                platform.appName = p.optString("appName");
                JSONObject ids = p.optJSONObject("ids");
                if (ids != null) {
                    for (Iterator<String> fit = ids.keys(); fit.hasNext(); ) {
                        String format = fit.next();
                        JSONArray array = ids.getJSONArray(format);
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getString(i));
                        }
                        platform.ids.put(format, list);
                    }
                }
                // A network present here counts as enabled for AdInitializer, even if its ids are
                // empty or missing.
                config.platforms.put(name, platform);
            }
        }
        return config;
    }

    public static String getCachedConfig() {
        return AppCache.getInstance().get(KEY_CONFIG);
    }

    public static void saveConfig(String content) {
        // NO_WRAP keeps the base64 on a single line with no inserted newlines.
        AppCache.getInstance().put(KEY_CONFIG,
                Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
