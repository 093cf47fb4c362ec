package ad.engine.core.strategy;

import java.util.HashMap;
import java.util.Map;

/**
 * The network (channel) that serves each format first, from the config's strategy:
 * 0 CSJ, 1 YLH, 2 OneWay, 4 Sigmob, 5 QY. A format the config leaves out has channel -1.
 */
public class AdStrategy {

    private static final AdStrategy INSTANCE = new AdStrategy();
    private final Map<String, Integer> channels = new HashMap<>();

    public static AdStrategy getInstance() {
        return INSTANCE;
    }

    public void setStrategy(Map<String, Integer> strategy) {
        channels.clear();
        channels.putAll(strategy);
    }

    private int channel(String format) {
        Integer channel = channels.get(format);
        return channel == null ? -1 : channel;
    }

    public int getBannerChannel() {
        return channel("banner");
    }

    public int getFeedChannel() {
        return channel("feed");
    }

    public int getFullChannel() {
        return channel("full");
    }

    public int getInterstitialChannel() {
        return channel("interstitial");
    }

    public int getRewardChannel() {
        return channel("reward");
    }
}
