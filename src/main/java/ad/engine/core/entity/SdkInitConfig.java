package ad.engine.core.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's config from the config server: the package and signature it is bound to, the
 * networks it uses (each with its own app id and ad ids per format) and the channel per format.
 */
public class SdkInitConfig {

    public String packageName;
    public String signature;
    public boolean restart;
    public int fallback = -1;
    public int adCount = 1;
    public int feedAdCount = 1;
    /** Format name (banner, feed, drawVideo, full, interstitial, reward) to channel. */
    public final Map<String, Integer> strategy = new HashMap<>();
    /** Network name (csj, ylh, oneway, sigmob, qys) to its config; a network not listed is off. */
    public final Map<String, PlatformConfig> platforms = new HashMap<>();

    /** One network's registration. */
    public static class PlatformConfig {

        public String appId;
        public String appKey;
        public String appName;
        /** Format name to the network's ad ids for it. */
        public final Map<String, List<String>> ids = new HashMap<>();

        public List<String> ids(String format) {
            List<String> list = ids.get(format);
            return list == null ? new ArrayList<>() : list;
        }
    }
}
