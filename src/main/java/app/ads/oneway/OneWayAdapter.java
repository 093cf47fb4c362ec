/*
 * Adapts the OneWay ad SDK to the engine's provider interface through a lazily created singleton
 * whose init configures the SDK. The splash, interstitial and reward methods each pick a placement
 * id from AdPlacements and build an SDK ad object with an anonymous listener. That listener turns
 * SDK events into the caller's show, click, close, skip, reward or error callbacks. Interstitial
 * and rewarded ads live in instance fields, so a new request destroys the previous ad, and their
 * ready callbacks show whatever ad the field holds when they run. Load failures either ask the
 * restart listener to retry or report error 10000.
 */
package app.ads.oneway;

import ad.engine.core.common.AdConfig;
import ad.engine.core.common.BaseAdProvider;
import ad.engine.core.common.ErrorMapper;
import ad.engine.core.entity.SdkInitConfig;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liuguilin.topflowengine.R;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;
import com.liuguilin.topflowengine.openapi.life.LifeInterstitial;

import java.util.List;

import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OneWayAdapter extends BaseAdProvider {

    /**
     * Published through the double-checked locking in getInstance. Because it is volatile, a
     * thread that reads a non-null value also sees the fully constructed adapter. The field is
     * public, so other code can replace it.
     */
    public static volatile OneWayAdapter instance;
    /**
     * Holds the interstitial from the latest loadInterstitial call. The listener reads this field
     * rather than a captured copy, so its show and wrap steps act on whatever ad the field holds
     * when the callback runs, and onSdkError clears it.
     */
    public OWInterstitialImageAd interstitialAd = null;
    /**
     * This holds the rewarded ad from the latest loadRewardVideo call, which destroys the one
     * before. onAdReady shows whatever ad the field holds at that time.
     */
    public OWRewardedAd rewardAd;

    /**
     * Returns the shared adapter and creates it on first use. The unlocked null check skips
     * synchronization once the instance exists, and the second check inside the lock stops two
     * threads that both saw null from building two adapters.
     */
    public static OneWayAdapter getInstance() {
        if (instance == null) {
            synchronized (OneWayAdapter.class) {
                if (instance == null) {
                    instance = new OneWayAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application context, SdkInitConfig.PlatformConfig adConfig, boolean isDebug) {
        super.init(context, adConfig, isDebug);
        OnewaySdk.configure(context, adConfig.appId);
        OnewaySdk.setDebugMode(AdConfig.debug);
        AdConfig.onewayInitialized = true;
    }

    public void showSplash(Activity activity, FrameLayout container, IFullListener iFullListener, IReStartListener iReStartListener) {
        Logger.log("WW full");
        OWSplashAd owSplashAd = new OWSplashAd(AdUtils.pickId(AdPlacements.splashIds));
        owSplashAd.show(activity, container, new OWSplashAdListener() {

            @Override
            public void onAdShow() {
                Logger.log("WW Full onAdShow");
                if (null != iFullListener) {
                    // The logo is added only when a listener is set: a 130 by 130 pixel image
                    // pinned to the container's bottom-end corner, added before onShow is
                    // reported.
                    ImageView imageView = new ImageView(activity);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(130, 130);
                    flp.gravity = Gravity.BOTTOM | Gravity.END;
                    imageView.setLayoutParams(flp);
                    imageView.setImageResource(R.drawable.ad_logo);
                    container.addView(imageView);
                    iFullListener.onShow();
                }
            }

            @Override
            public void onAdClick() {
                Logger.log("WW Full onAdClick");
                if (iFullListener != null) {
                    iFullListener.onClick();
                }
            }

            @Override
            public void onAdFinish() {
                Logger.log("WW Full onAdFinish");
                if (iFullListener != null) {
                    // The end of the splash is reported as onSkip; this splash listener never
                    // calls onClose.
                    iFullListener.onSkip();
                }
            }

            @Override
            public void onAdError(OnewaySdkError e, String placementId) {
                Logger.log("WW Full onAdError:" + e.toString() + ":" + placementId);
                // The SDK error type is only logged. Every failure is reported as 10000, and in
                // the mapped branch placementId is sent as the message. Because map() always
                // gets 10000, which case runs depends only on the mapper's result for that
                // code: 0 retries through the restart listener, 1 reports, and any other value
                // fires no callback.
                if (AdUtils.shouldRestart()) {
                    if (iReStartListener != null) {
                        iReStartListener.onReStart();
                    } else if (iFullListener != null) {
                        iFullListener.onError(new ErrorMessage(10000));
                    }
                } else {
                    ErrorMessage errorReport = ErrorMapper.map(10000);
                    switch (errorReport.errorCode) {
                        case 0:
                            if (iReStartListener != null) {
                                iReStartListener.onReStart();
                            } else if (iFullListener != null) {
                                iFullListener.onError(new ErrorMessage(10000, placementId));
                            }
                            break;
                        case 1:
                            if (iFullListener != null) {
                                iFullListener.onError(new ErrorMessage(10000, placementId));
                            }
                            break;
                    }
                }
            }
        });

    }

    public void loadBanner(Activity activity, FrameLayout container, int size, IBannerListener iBannerListener, IReStartListener iReStartListener) {
        List<String> adIds = AdPlacements.interstitialIds;
        if (adIds == null || adIds.size() == 0) {
            if (iBannerListener != null) {
                iBannerListener.onError(new ErrorMessage(18006, "不支持此广告位"));
            }
        }
    }

    /**
     * Loads an interstitial and shows it as soon as the SDK reports it ready. If no interstitial
     * ids are configured, it reports 18006 with a fixed message and returns before any SDK object
     * is touched.
     */
    public void loadInterstitial(Activity activity, IInterstitialListener iInterstitialListener, IReStartListener iReStartListener) {
        Logger.log("WW Interstitial start");
        List<String> adIds = AdPlacements.interstitialIds;
        if (adIds == null || adIds.size() == 0) {
            if (iInterstitialListener != null) {
                iInterstitialListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }

        // Only one interstitial is held. The previous one is destroyed and the field cleared
        // before the new placement is requested, and the listeners of the old and new ad both read
        // this same field.
        if (interstitialAd != null) {
            interstitialAd.destory();
            interstitialAd = null;
        }
        String placementId = AdUtils.pickId(AdPlacements.interstitialIds);
        interstitialAd = new OWInterstitialImageAd(activity, placementId, new OWInterstitialImageAdListener() {

            @Override
            public void onAdShow(String placementId) {
                Logger.log("WW Interstitial onAdShow");
                if (null != iInterstitialListener) {
                    // The engine receives a LifeInterstitial wrapping the ad that is in the field
                    // right now, which is not necessarily the ad whose listener fired.
                    iInterstitialListener.onShow(new LifeInterstitial(interstitialAd));
                }
            }

            @Override
            public void onAdReady() {
                Logger.log("WW Interstitial onAdReady");
                // Posting through runOnUiThread makes the show run on the activity's UI thread,
                // whatever thread delivered onAdReady.
                activity.runOnUiThread(() -> showAd(activity));
            }

            private void showAd(Activity activity) {
                // This check covers the case where the field was cleared, for example by
                // onSdkError, before the posted task ran.
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                }
            }

            @Override
            public void onAdClick(String placementId) {
                Logger.log("WW Interstitial onAdClick");
                if (null != iInterstitialListener) {
                    iInterstitialListener.onClick();
                }
            }

            @Override
            public void onAdClose(String placementId, OnewayAdCloseType onewayAdCloseType) {
                Logger.log("WW Interstitial onAdClose");
                if (iInterstitialListener != null) {
                    iInterstitialListener.onClose();
                }
            }

            @Override
            public void onAdFinish(String placementId, OnewayAdCloseType onewayAdCloseType, String extra) {
                // Finishing only logs; the caller learns that the interstitial ended through
                // onAdClose.
                Logger.log("WW Interstitial onAdFinish");
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String message) {
                Logger.log("WW Interstitial onSdkError:" + onewaySdkError.toString() + ":" + message);
                // The failed ad is destroyed and the field cleared before routing. A pending
                // showAd then finds null, and the next loadInterstitial has nothing to destroy.
                if (interstitialAd != null) {
                    interstitialAd.destory();
                    interstitialAd = null;
                }

                // Routing matches the splash handler, except that the mapped branch sends the
                // SDK's message text. Example: with shouldRestart() false, a restart listener
                // present and map(10000) giving 0, only onReStart fires. If it gives 1 instead,
                // only the interstitial listener's onError(10000, message) fires.
                if (AdUtils.shouldRestart()) {
                    if (iReStartListener != null) {
                        iReStartListener.onReStart();
                    } else if (iInterstitialListener != null) {
                        iInterstitialListener.onError(new ErrorMessage(10000));
                    }
                } else {
                    ErrorMessage errorReport = ErrorMapper.map(10000);
                    switch (errorReport.errorCode) {
                        case 0:
                            if (iReStartListener != null) {
                                iReStartListener.onReStart();
                            } else if (iInterstitialListener != null) {
                                iInterstitialListener.onError(new ErrorMessage(10000, message));
                            }
                            break;
                        case 1:
                            if (iInterstitialListener != null) {
                                iInterstitialListener.onError(new ErrorMessage(10000, message));
                            }
                            break;
                    }
                }
            }
        });
        //加载插屏
        interstitialAd.loadAd();
    }

    /**
     * Loads a rewarded video for a placement picked from AdPlacements.rewardVideoIds. A null or
     * empty id list reports 18006 and returns before any SDK object is made.
     */
    public void loadRewardVideo(Activity activity, String userId, int rewardAmount, String rewardName, IRewardVideoListener iRewardVideoListener, IReStartListener iReStartListener) {
        Logger.log("WW Video start");
        List<String> adIds = AdPlacements.rewardVideoIds;
        if (adIds == null || adIds.size() == 0) {
            if (iRewardVideoListener != null) {
                iRewardVideoListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }

        // As for the interstitial, any earlier reward ad is destroyed before the next is created.
        if (rewardAd != null) {
            rewardAd.destory();
            rewardAd = null;
        }
        String placementId = AdUtils.pickId(AdPlacements.rewardVideoIds);
        rewardAd = new OWRewardedAd(activity, placementId, new OWRewardedAdListener() {

            @Override
            public void onAdReady() {
                Logger.log("WW Video onAdReady");
                // The ad is shown straight away from onAdReady; onShow is reported from onAdShow.
                if (rewardAd != null) {
                    rewardAd.show(activity);
                }
            }

            @Override
            public void onAdShow(String placementId) {
                Logger.log("WW Video onAdShow");
                if (iRewardVideoListener != null) {
                    iRewardVideoListener.onShow();
                }
            }

            @Override
            public void onAdClick(String placementId) {
                Logger.log("WW Video onAdClick");
                if (null != iRewardVideoListener) {
                    iRewardVideoListener.onClick();
                }
            }

            @Override
            public void onAdClose(String placementId, OnewayAdCloseType onewayAdCloseType) {
                Logger.log("WW Video onAdClose");
                if (null != iRewardVideoListener) {
                    // onClose is sent separately from the reward result in onAdFinish, so the
                    // caller gets the reward decision and the close as two callbacks, in whatever
                    // order the SDK emits them.
                    iRewardVideoListener.onClose();
                }
            }

            @Override
            public void onAdFinish(String placementId, OnewayAdCloseType onewayAdCloseType, String extra) {
                Logger.log("WW Video onAdFinish");
                if (iRewardVideoListener != null) {
                    // Only a video played to the end earns the reward; it is sent with the caller's
                    // userId.
                    iRewardVideoListener.onRewardVerify(onewayAdCloseType == OnewayAdCloseType.COMPLETED, userId);
                }
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String message) {
                // Unlike the interstitial handler, this one does not destroy the failed ad; it
                // stays in rewardAd until the next loadRewardVideo destroys it. The routing is
                // otherwise the same: the SDK message is sent in the mapped branch, and no message
                // is sent when shouldRestart() holds.
                Logger.log("WW Video onSdkError:" + onewaySdkError + ":" + message);
                if (AdUtils.shouldRestart()) {
                    if (iReStartListener != null) {
                        iReStartListener.onReStart();
                    } else if (iRewardVideoListener != null) {
                        iRewardVideoListener.onError(new ErrorMessage(10000));
                    }
                } else {
                    ErrorMessage errorReport = ErrorMapper.map(10000);
                    switch (errorReport.errorCode) {
                        case 0:
                            if (iReStartListener != null) {
                                iReStartListener.onReStart();
                            } else if (iRewardVideoListener != null) {
                                iRewardVideoListener.onError(new ErrorMessage(10000, message));
                            }
                            break;
                        case 1:
                            if (iRewardVideoListener != null) {
                                iRewardVideoListener.onError(new ErrorMessage(10000, message));
                            }
                            break;
                    }
                }
            }
        });
        // The load starts only after the listener was attached through the constructor, so the
        // ready and error callbacks have a receiver.
        rewardAd.loadAd();
    }
}
