/*
 * Initializes the ad SDK through a lazily created singleton and starts one ad request per format:
 * splash-style full screen, banner, interstitial, reward video, feed and draw video. Each load
 * method first checks the matching AdCodeIds list and, when it is null or empty, reports an error
 * to the caller's listener and returns. Otherwise it joins the ids into one code id, builds an
 * AdSlot and hands it to a new AdNative along with a format-specific load listener. That listener
 * then carries the request through rendering or display and reports back to the caller's listener
 * or restart listener. init sets AdConfig.initialized after passing the built config to
 * TTAdSdk.init.
 */
package ad.csj;

import ad.engine.core.common.AdConfig;
import ad.engine.core.common.BaseAdProvider;
import ad.engine.core.entity.SdkInitConfig;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IDrawVideoListener;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;

/**
 * One provider serves the whole process, and RewardVideoLoadListener writes the loaded reward ad
 * back into it.
 */
public class CsjAdProvider extends BaseAdProvider {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built provider to
     * other threads.
     */
    public static volatile CsjAdProvider instance = null;
    // reward
    public TTRewardVideoAd rewardVideoAd = null;

    public static CsjAdProvider getInstance() {
        // The first check skips the lock once an instance exists; the second, made under the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CsjAdProvider.class) {
                if (instance == null) {
                    instance = new CsjAdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application, SdkInitConfig.PlatformConfig config, boolean isDebug) {
        super.init(application, config, isDebug);
        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        builder.appId(config.appId);
        // Privacy decisions are delegated to an AdPrivacyController instance passed as the custom
        // controller.
        builder.useTextureView(true)
                .appName(config.appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .supportMultiProcess(true)
                .asyncInit(true)
                .customController(new AdPrivacyController());
        // 非调试模式下限定直接下载的网络类型
        if (!isDebug) {
            builder.directDownloadNetworkType(4);
        }
        TTAdSdk.init(application, builder.build());
        // The shared flag is raised as soon as TTAdSdk.init returns, without waiting for any SDK
        // callback.
        AdConfig.initialized = true;
    }

    /**
     * layout receives the splash view as soon as the ad loads. fullListener also gets timeout,
     * skip and time-over events through SplashLoadListener and SplashInteractionListener.
     */
    public void loadFullScreenAd(Activity activity,
                                 FrameLayout layout,
                                 IFullListener fullListener,
                                 IReStartListener reStartListener) {
        Logger.log("CSJ Full Start");

        // Every load method begins with this guard: a null or empty id list yields error 18006
        // with a fixed message and makes no request. A null listener makes that failure silent.
        if (AdCodeIds.fullScreen == null || AdCodeIds.fullScreen.size() == 0) {
            if (fullListener != null)
                fullListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            return;
        }

        // The full-screen request goes through the SDK's splash loader, so SplashLoadListener
        // handles the result and places the splash view into layout.
        AdSlot slot = new AdSlot.Builder()
                // 广告位 id
                .setCodeId(AdUtils.joinIds(AdCodeIds.fullScreen))
                // 是否支持 DeepLink
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // 加载广告
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadSplashAd(slot, new SplashLoadListener(this, reStartListener, fullListener, layout), 4000);
    }

    /**
     * The banner view replaces whatever layout holds once rendering succeeds.
     */
    public void loadBannerAd(Activity activity,
                             FrameLayout layout,
                             int adWidth,
                             IBannerListener bannerListener,
                             IReStartListener reStartListener) {
        Logger.log("CSJ Banner Start");

        if (AdCodeIds.banner == null || AdCodeIds.banner.size() == 0) {
            if (bannerListener != null)
                bannerListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            return;
        }

        // adWidth is passed in dp, and the height is given as 0. The count comes from
        // AdConfig.adCount, but BannerLoadListener renders only the first ad returned.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdUtils.joinIds(AdCodeIds.banner))
                .setSupportDeepLink(true)
                .setAdCount(AdConfig.adCount)
                // 模板广告需要设置期望个性化模板广告的大小, 单位 dp
                .setExpressViewAcceptedSize(adWidth, 0)
                .build();

        // 加载广告
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadBannerExpressAd(slot, new BannerLoadListener(this, reStartListener, bannerListener, layout));
    }

    public void loadInterstitialAd(Activity activity,
                                   IInterstitialListener interstitialListener,
                                   IReStartListener reStartListener) {
        Logger.log("CSJ Interstitial Start");

        if (AdCodeIds.interstitial == null || AdCodeIds.interstitial.size() == 0) {
            if (interstitialListener != null)
                interstitialListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            return;
        }

        // The express view is requested at 320 by 320 and images at 640 by 320.
        // InterstitialLoadListener shows the first returned ad over activity once that ad renders.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdUtils.joinIds(AdCodeIds.interstitial))
                .setSupportDeepLink(true)
                .setAdCount(AdConfig.adCount)
                .setExpressViewAcceptedSize(320, 320)
                .setImageAcceptedSize(640, 320)
                .build();

        // 加载广告
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadInteractionExpressAd(slot, new InterstitialLoadListener(this, reStartListener, interstitialListener, activity));
    }

    /**
     * userId is set on the slot and is also kept by the load listener, which hands it back with
     * the reward result. rewardAmount and rewardName go only into the slot.
     */
    public void loadRewardVideoAd(Activity activity,
                                  String userId,
                                  final int rewardAmount,
                                  String rewardName,
                                  IRewardVideoListener rewardVideoListener,
                                  IReStartListener reStartListener) {
        Logger.log("CSJ Video Start");

        if (AdCodeIds.rewardVideo == null || AdCodeIds.rewardVideo.size() == 0) {
            if (rewardVideoListener != null)
                rewardVideoListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            return;
        }

        // The AdNative is kept in a local here, and the joined id in another, so the id can also
        // be logged before loading.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        String id = AdUtils.joinIds(AdCodeIds.rewardVideo);
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setExpressViewAcceptedSize(640f, 360f)
                .setUserID(userId)
                .build();
        Logger.log("CSJ Video Load:" + id);
        // 加载广告
        mTTAdNative.loadRewardVideoAd(mAdSlot, new RewardVideoLoadListener(this, reStartListener, rewardVideoListener, userId, activity));
    }

    /**
     * Always requests exactly one ad. adWidth and adHeight are both passed in dp.
     */
    public void loadFeedAd(Activity activity,
                           FrameLayout layout,
                           int adWidth,
                           int adHeight,
                           IFeedListener feedListener,
                           IReStartListener reStartListener) {
        Logger.log("CSJ Feed Start");

        if (AdCodeIds.feed == null || AdCodeIds.feed.size() == 0) {
            if (feedListener != null)
                feedListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            return;
        }

        // 标准、信息流、模板
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdUtils.joinIds(AdCodeIds.feed))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .build();

        // 加载广告
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadNativeExpressAd(slot, new FeedLoadListener(this, reStartListener, feedListener, layout));
    }

    /**
     * The draw-video slot asks for a 1920 by 1080 express view and AdConfig.adCount ads, but
     * DrawVideoLoadListener renders only the first one returned.
     */
    public void loadDrawVideoAd(Activity activity,
                                FrameLayout layout,
                                IDrawVideoListener drawVideoListener,
                                IReStartListener reStartListener) {
        Logger.log("CSJ drawVideo start");

        if (AdCodeIds.drawVideo == null || AdCodeIds.drawVideo.size() == 0) {
            if (drawVideoListener != null)
                drawVideoListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            return;
        }

        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadExpressDrawFeedAd(new AdSlot.Builder()
                                // 广告位 id
                                .setCodeId(AdUtils.joinIds(AdCodeIds.drawVideo))
                                // 是否支持 DeepLink
                                .setSupportDeepLink(true)
                                .setAdCount(AdConfig.adCount)
                                // 模板广告需要设置期望个性化模板广告的大小, 单位 dp
                                .setExpressViewAcceptedSize(1920f, 1080f)
                                .build(),
                        new DrawVideoLoadListener(this, reStartListener, drawVideoListener, layout)
                );
    }

}
