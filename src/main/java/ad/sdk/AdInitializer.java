/*
 * Applies an already parsed config. It copies the global settings into AdConfig. Then, for each of
 * the five networks, it records whether the config lists it, copies that network's per-format id
 * lists into its holder, and starts its provider with the registration and the sandbox flag. Only
 * after that does it set the strategy, mark the SDK initialized, store the key under keyAppId,
 * save the raw config text and call onSuccess. The method has no failure path of its own, so an
 * exception from a provider's init escapes before initialized is set.
 */
package ad.sdk;

import ad.csj.AdCodeIds;
import ad.csj.CsjAdProvider;
import ad.engine.core.common.AdConfig;
import ad.engine.core.entity.SdkInitConfig;
import ad.engine.core.strategy.AdStrategy;
import ad.engine.core.util.AppCache;
import ad.engine.core.util.ConfigUtils;
import ad.engine.core.util.Logger;
import app.ad.qys.AdUnitIds;
import app.ad.qys.QysAdProvider;
import app.ads.oneway.OneWayAdapter;
import app.ads.sigmob.SigmobAdapter;
import app.ads.ylh.AdSlotIds;
import app.ads.ylh.YlhAds;

import android.app.Application;

import com.liuguilin.topflowengine.impl.OnInitListener;

/**
 * Second half of AdSdk.init, once the config is verified: starts each network the config lists
 * with its registration, fills that network's ad ids, sets the strategy, keeps the key and the
 * config for bindLifecycle and offline starts, and answers the init listener.
 */
public class AdInitializer {

    private static final AdInitializer INSTANCE = new AdInitializer();

    public static AdInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String key, String content, SdkInitConfig config, boolean sandbox, OnInitListener listener) {
        // These four are set unconditionally, so a later call with a different config replaces
        // every one of them, including turning restart back off.
        AdConfig.restart = config.restart;
        AdConfig.fallbackId = config.fallback;
        AdConfig.adCount = config.adCount;
        AdConfig.feedAdCount = config.feedAdCount;

        SdkInitConfig.PlatformConfig csj = config.platforms.get("csj");
        // The enabled flag is assigned on every call, so a network left out of a new config is
        // marked off.
        AdConfig.csjEnabled = csj != null;
        if (csj != null) {
            // ids() gives a new empty list for any format the config omits, so none of these
            // fields is left null. The config's format name full fills the fullScreen field.
            AdCodeIds.banner = csj.ids("banner");
            AdCodeIds.feed = csj.ids("feed");
            AdCodeIds.drawVideo = csj.ids("drawVideo");
            AdCodeIds.fullScreen = csj.ids("full");
            AdCodeIds.interstitial = csj.ids("interstitial");
            AdCodeIds.rewardVideo = csj.ids("reward");
            // The id lists are in place before the provider's init runs.
            CsjAdProvider.getInstance().init(application, csj, sandbox);
        }

        SdkInitConfig.PlatformConfig ylh = config.platforms.get("ylh");
        AdConfig.ylhEnabled = ylh != null;
        if (ylh != null) {
            AdSlotIds.bannerIds = ylh.ids("banner");
            AdSlotIds.feedIds = ylh.ids("feed");
            AdSlotIds.fullScreenIds = ylh.ids("full");
            AdSlotIds.interstitialIds = ylh.ids("interstitial");
            AdSlotIds.rewardVideoIds = ylh.ids("reward");
            YlhAds.getInstance().init(application, ylh, sandbox);
        }

        SdkInitConfig.PlatformConfig oneway = config.platforms.get("oneway");
        AdConfig.onewayEnabled = oneway != null;
        if (oneway != null) {
            // Fully qualified because OneWay and Sigmob each have a class named AdPlacements. Both
            // receive only full, interstitial and reward ids, the same formats AdFallback can
            // route to them.
            app.ads.oneway.AdPlacements.splashIds = oneway.ids("full");
            app.ads.oneway.AdPlacements.interstitialIds = oneway.ids("interstitial");
            app.ads.oneway.AdPlacements.rewardVideoIds = oneway.ids("reward");
            OneWayAdapter.getInstance().init(application, oneway, sandbox);
        }

        SdkInitConfig.PlatformConfig sigmob = config.platforms.get("sigmob");
        AdConfig.sigmobEnabled = sigmob != null;
        if (sigmob != null) {
            app.ads.sigmob.AdPlacements.splashIds = sigmob.ids("full");
            app.ads.sigmob.AdPlacements.interstitialIds = sigmob.ids("interstitial");
            app.ads.sigmob.AdPlacements.rewardVideoIds = sigmob.ids("reward");
            SigmobAdapter.getInstance().init(application, sigmob, sandbox);
        }

        SdkInitConfig.PlatformConfig qys = config.platforms.get("qys");
        AdConfig.qysEnabled = qys != null;
        if (qys != null) {
            // QY's splash list takes the ids of the full format.
            AdUnitIds.splash = qys.ids("full");
            AdUnitIds.banner = qys.ids("banner");
            AdUnitIds.feed = qys.ids("feed");
            AdUnitIds.interstitial = qys.ids("interstitial");
            AdUnitIds.rewardVideo = qys.ids("reward");
            QysAdProvider.getInstance().init(application, qys, sandbox);
        }

        // The strategy and the initialized flag come last, after the init of every listed network
        // has returned.
        AdStrategy.getInstance().setStrategy(config.strategy);
        AdConfig.initialized = true;
        // The key and the raw content are stored only once the networks have started, so the
        // cached copy is always a config this method has applied.
        AppCache.getInstance().put("keyAppId", key);
        ConfigUtils.saveConfig(content);
        Logger.info("初始化成功");
        // onSuccess runs synchronously on the caller's thread, at the very end.
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
