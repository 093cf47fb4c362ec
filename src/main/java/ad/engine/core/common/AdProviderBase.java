/*
 * Declares one load call per ad format, each reporting through its own listener type from the host
 * library. AdFallback implements all six by handing the request to the provider of the fallback
 * network.
 */
package ad.engine.core.common;

import android.app.Activity;
import android.widget.FrameLayout;

import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IDrawVideoListener;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;

/** The six ad formats the SDK offers. */
public abstract class AdProviderBase {

    /**
     * refreshInterval is passed on to the network's banner call as given.
     */
    public abstract void banner(Activity activity, FrameLayout container, int refreshInterval, IBannerListener listener);

    public abstract void feed(Activity activity, FrameLayout container, int width, int height, IFeedListener listener);

    public abstract void drawVideo(Activity activity, FrameLayout container, IDrawVideoListener listener);

    public abstract void full(Activity activity, FrameLayout container, IFullListener listener);

    /**
     * Interstitial and reward video take no container, unlike the other four formats.
     */
    public abstract void interstitial(Activity activity, IInterstitialListener listener);

    /**
     * userId, rewardCount and rewardName go to the network's reward call unchanged.
     */
    public abstract void rewardVideo(Activity activity, String userId, int rewardCount, String rewardName, IRewardVideoListener listener);
}
