/*
 * Sends one ad request of any of the six formats to the provider of the config's fallback channel,
 * passing null as the last argument of each provider call. The failed channel and the fallback
 * channel are fixed when the object is built. Each call first runs target(), which refuses a
 * fallback that equals the failed channel or whose network the config did not enable. The format's
 * switch then covers only the networks that have a call for that format: banner and feed cover 0,
 * 1 and 5; drawVideo covers only 0; full, interstitial and reward cover all five. Any other
 * outcome reports 18006 to the listener, if there is one.
 */
package ad.sdk;

import ad.csj.CsjAdProvider;
import ad.engine.core.common.AdConfig;
import ad.engine.core.common.AdProviderBase;
import app.ad.qys.QysAdProvider;
import app.ads.oneway.OneWayAdapter;
import app.ads.sigmob.SigmobAdapter;
import app.ads.ylh.YlhAds;

import android.app.Activity;
import android.widget.FrameLayout;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IDrawVideoListener;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;

/**
 * Used when a network failed while the device is offline: the request goes once more, to the
 * config's fallback network (a network may serve from what it has cached), unless that is the
 * network that just failed, is off, or lacks the format; then the listener gets 18006.
 */
public class AdFallback extends AdProviderBase {

    /** Channel of the network that failed. */
    public final int channel;
    /** Channel of the fallback network. */
    public final int fallbackId;

    /**
     * Both values are channel numbers as in AdStrategy (0, 1, 2, 4, 5). Any other fallback value
     * makes every request end in 18006.
     */
    public AdFallback(int channel, int fallbackId) {
        this.channel = channel;
        this.fallbackId = fallbackId;
    }

    private int target() {
        // A request never goes back to the network it came from. Example: channel 1 with
        // fallbackId 1 gives -1, and the listener gets 18006.
        if (fallbackId == channel) {
            return -1;
        }
        // A channel is used only if AdInitializer found its network in the config. For example,
        // fallbackId 4 with no sigmob entry gives -1. Channel 3 and every unlisted number also
        // give -1.
        switch (fallbackId) {
            case 0: return AdConfig.csjEnabled ? 0 : -1;
            case 1: return AdConfig.ylhEnabled ? 1 : -1;
            case 2: return AdConfig.onewayEnabled ? 2 : -1;
            case 4: return AdConfig.sigmobEnabled ? 4 : -1;
            case 5: return AdConfig.qysEnabled ? 5 : -1;
            default: return -1;
        }
    }

    /**
     * A new error is built for each call, carrying only the code 18006.
     */
    private static ErrorMessage offline() {
        return new ErrorMessage(18006);
    }

    @Override
    public void banner(Activity activity, FrameLayout container, int refreshInterval, IBannerListener listener) {
        // OneWay (2) and Sigmob (4) have no banner call here, so a fallback to either ends in
        // 18006 even when it is enabled.
        switch (target()) {
            case 0: CsjAdProvider.getInstance().loadBannerAd(activity, container, refreshInterval, listener, null); break;
            case 1: YlhAds.getInstance().loadBanner(activity, container, refreshInterval, listener, null); break;
            case 5: QysAdProvider.getInstance().showBanner(activity, container, refreshInterval, listener, null); break;
            // With a null listener the failure is dropped without any report.
            default: if (listener != null) listener.onError(offline());
        }
    }

    @Override
    public void feed(Activity activity, FrameLayout container, int width, int height, IFeedListener listener) {
        // As with banner, OneWay and Sigmob targets fall through to 18006.
        switch (target()) {
            case 0: CsjAdProvider.getInstance().loadFeedAd(activity, container, width, height, listener, null); break;
            case 1: YlhAds.getInstance().loadFeed(activity, container, width, height, listener, null); break;
            case 5: QysAdProvider.getInstance().showFeed(activity, container, width, height, listener, null); break;
            default: if (listener != null) listener.onError(offline());
        }
    }

    @Override
    public void drawVideo(Activity activity, FrameLayout container, IDrawVideoListener listener) {
        // Only CSJ has a draw-video call. Every other target, enabled or not, ends in 18006.
        if (target() == 0) {
            CsjAdProvider.getInstance().loadDrawVideoAd(activity, container, listener, null);
        } else if (listener != null) {
            listener.onError(offline());
        }
    }

    @Override
    public void full(Activity activity, FrameLayout container, IFullListener listener) {
        switch (target()) {
            case 0: CsjAdProvider.getInstance().loadFullScreenAd(activity, container, listener, null); break;
            case 1: YlhAds.getInstance().loadFullScreen(activity, container, listener, null); break;
            // For OneWay, Sigmob and QY, the full-screen format is served through each network's
            // splash call.
            case 2: OneWayAdapter.getInstance().showSplash(activity, container, listener, null); break;
            case 4: SigmobAdapter.getInstance().showSplash(activity, container, listener, null); break;
            case 5: QysAdProvider.getInstance().showSplash(activity, container, listener, null); break;
            default: if (listener != null) listener.onError(offline());
        }
    }

    @Override
    public void interstitial(Activity activity, IInterstitialListener listener) {
        switch (target()) {
            case 0: CsjAdProvider.getInstance().loadInterstitialAd(activity, listener, null); break;
            case 1: YlhAds.getInstance().loadInterstitial(activity, listener, null); break;
            case 2: OneWayAdapter.getInstance().loadInterstitial(activity, listener, null); break;
            case 4: SigmobAdapter.getInstance().loadInterstitial(activity, listener, null); break;
            case 5: QysAdProvider.getInstance().showInterstitial(activity, listener, null); break;
            default: if (listener != null) listener.onError(offline());
        }
    }

    @Override
    public void rewardVideo(Activity activity, String userId, int rewardCount, String rewardName, IRewardVideoListener listener) {
        // All five networks offer reward video, so 18006 here comes only from a refused, disabled
        // or unknown fallback.
        switch (target()) {
            case 0: CsjAdProvider.getInstance().loadRewardVideoAd(activity, userId, rewardCount, rewardName, listener, null); break;
            case 1: YlhAds.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null); break;
            case 2: OneWayAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null); break;
            case 4: SigmobAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null); break;
            case 5: QysAdProvider.getInstance().showRewardVideo(activity, userId, rewardCount, rewardName, listener, null); break;
            default: if (listener != null) listener.onError(offline());
        }
    }
}
