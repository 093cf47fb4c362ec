/*
 * Adapts the Sigmob ad SDK to the engine's provider interface through a lazily created singleton.
 * init starts the SDK's shared WindAds object with the platform's appId and appKey. showSplash and
 * loadRewardVideo then each check for configured placement ids, pick one and build a request. They
 * hand the SDK a listener that turns its events into the caller's show, click, close, reward and
 * error callbacks. Load failures are either retried through the restart listener or reported with
 * the SDK's own error code, as ErrorMapper decides; playback and cache failures are reported
 * directly.
 */
package app.ads.sigmob;

import ad.engine.core.common.AdConfig;
import ad.engine.core.common.BaseAdProvider;
import ad.engine.core.common.ErrorMapper;
import ad.engine.core.entity.SdkInitConfig;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.List;

public class SigmobAdapter extends BaseAdProvider {

    /**
     * Published by the double-checked locking in getInstance. Because it is volatile, a thread
     * that reads a non-null value sees the finished constructor.
     */
    public static volatile SigmobAdapter instance;

    /**
     * Works as in OneWayAdapter: the second check under the lock keeps two racing first callers
     * from building two instances.
     */
    public static SigmobAdapter getInstance() {
        if (instance == null) {
            synchronized (SigmobAdapter.class) {
                if (instance == null) {
                    instance = new SigmobAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application context, SdkInitConfig.PlatformConfig adConfig, boolean isDebug) {
        super.init(context, adConfig, isDebug);
        WindAds sdkManager = WindAds.sharedAds();
        sdkManager.startWithOptions(context, new WindAdOptions(adConfig.appId, adConfig.appKey));
        AdConfig.sigmobInitialized = true;
    }

    /**
     * Shows a splash ad in the container. With no splash ids it reports 18006 and returns.
     * Otherwise the request carries a picked placement id, a null third argument, and the fetch
     * delay and app text set below.
     */
    public void showSplash(Activity activity, FrameLayout container, IFullListener iFullListener, IReStartListener iReStartListener) {
        Logger.log("SigMob Full Start");
        List<String> adIds = AdPlacements.splashIds;
        if (adIds == null || adIds.size() == 0) {
            if (iFullListener != null) {
                iFullListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }

        String placementId = AdUtils.pickId(AdPlacements.splashIds);
        String userId = "";
        WindSplashAdRequest request = new WindSplashAdRequest(placementId, userId, null);
        request.setDisableAutoHideAd(true);
        // 设置开屏App的Title 标题
        String appTitle = "";
        // 设置开屏App的描述信息
        String appDesc = "";
        // 开屏超时时间
        int fetchDelay = 5;
        request.setFetchDelay(fetchDelay);
        request.setAppTitle(appTitle);
        request.setAppDesc(appDesc);
        // The WindSplashAD is not kept in a field, and this method makes no further call on it.
        // Later events reach the caller only through this listener.
        new WindSplashAD(activity, container, request, new WindSplashADListener() {

            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
                Logger.log("SigMob Full onSplashAdFailToLoad:" + windAdError.toString());
                // Failures are routed in one of two ways. When shouldRestart() holds, a restart
                // listener takes priority; without one, the raw SDK code is reported with no
                // message. Otherwise ErrorMapper decides: mapped code 0 retries through the
                // restart listener, 1 reports the error with the mapped message, and any other
                // value matches no case, so no callback fires.
                if (AdUtils.shouldRestart()) {
                    if (iReStartListener != null) {
                        iReStartListener.onReStart();
                    } else if (iFullListener != null) {
                        iFullListener.onError(new ErrorMessage(windAdError.getErrorCode()));
                    }
                } else {
                    ErrorMessage errorReport = ErrorMapper.map(windAdError.getErrorCode());
                    switch (errorReport.errorCode) {
                        case 0:
                            if (iReStartListener != null) {
                                iReStartListener.onReStart();
                            } else if (iFullListener != null) {
                                iFullListener.onError(new ErrorMessage(windAdError.getErrorCode(), errorReport.errorMessage));
                            }
                            break;
                        case 1:
                            if (iFullListener != null) {
                                iFullListener.onError(new ErrorMessage(windAdError.getErrorCode(), errorReport.errorMessage));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onSplashAdClicked() {
                Logger.log("SigMob Full onSplashAdClicked");
                if (iFullListener != null) {
                    iFullListener.onClick();
                }
            }

            @Override
            public void onSplashAdSuccessPresentScreen() {
                Logger.log("SigMob Full onSplashAdSuccessLoad");
                if (iFullListener != null) {
                    iFullListener.onShow();
                }
            }

            // Closing maps to onClose; unlike the OneWay splash, this listener never sends onSkip.
            @Override
            public void onSplashClosed() {
                Logger.log("SigMob Full onSplashClosed");
                if (iFullListener != null) {
                    iFullListener.onClose();
                }
            }
        });
    }

    public void loadInterstitial(Activity activity, IInterstitialListener iInterstitialListener, IReStartListener iReStartListener) {
        Logger.log("SigMob Interstitial Start");
        List<String> adIds = AdPlacements.interstitialIds;
        if (adIds == null || adIds.size() == 0) {
            if (iInterstitialListener != null) {
                iInterstitialListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }

    }

    /**
     * Loads a rewarded video on the SDK's shared instance and shows it as soon as the load
     * succeeds. With no reward ids it reports 18006 and returns.
     */
    public void loadRewardVideo(Activity activity, String rewardUserId, int rewardAmount, String rewardName, IRewardVideoListener iRewardVideoListener, IReStartListener iReStartListener) {
        Logger.log("SigMob RewardVideo Start");
        List<String> adIds = AdPlacements.rewardVideoIds;
        if (adIds == null || adIds.size() == 0) {
            if (iRewardVideoListener != null) {
                iRewardVideoListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }

        // 监听激励视频广告
        WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        String placementId = AdUtils.pickId(AdPlacements.rewardVideoIds);
        String ext = null;
        // The request ties the picked placement to rewardUserId. The same request object is later
        // used both to check readiness and to show the ad.
        WindRewardAdRequest request = new WindRewardAdRequest(placementId, rewardUserId, ext);
        // Each call installs a new listener on the shared instance. The listener is set before
        // loadAd below, so the load callbacks have a receiver.
        rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                Logger.log("SigMob RewardVideo onVideoAdClosed");
                // The reward decision from windRewardInfo.isComplete() is sent before onClose
                // within this one callback, so the caller knows whether to grant the reward before
                // it learns that the ad closed. Without a listener, windRewardInfo is not read at
                // all.
                if (iRewardVideoListener != null) {
                    iRewardVideoListener.onRewardVerify(windRewardInfo.isComplete(), rewardUserId);
                    iRewardVideoListener.onClose();
                }
            }

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Logger.log("SigMob RewardVideo onVideoAdLoadSuccess");
                // The show runs only when the SDK reports the request's placement as ready. An
                // IllegalArgumentException from either call is printed and swallowed, and then the
                // caller gets neither onShow nor onError from this step.
                try {
                    if (rewardedVideoAd.isReady(request.getPlacementId())) {
                        rewardedVideoAd.show(activity, request);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                // Preload success only logs; showing waits for onVideoAdLoadSuccess.
                Logger.log("SigMob RewardVideo onVideoAdPreLoadSuccess");
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                Logger.log("SigMob RewardVideo onVideoAdPreLoadFail");
                // A cache failure is reported at once with code 610003 and a fixed message,
                // outside the restart and ErrorMapper routing.
                if (iRewardVideoListener != null) {
                    iRewardVideoListener.onError(new ErrorMessage(610003, "视频缓存失败"));
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                Logger.log("SigMob RewardVideo onVideoAdLoadError:" + windAdError.toString());
                // This uses the same routing as the splash failure: shouldRestart() first, then
                // the code mapped by ErrorMapper.
                if (AdUtils.shouldRestart()) {
                    if (iReStartListener != null) {
                        iReStartListener.onReStart();
                    } else if (iRewardVideoListener != null) {
                        iRewardVideoListener.onError(new ErrorMessage(windAdError.getErrorCode()));
                    }
                } else {
                    // Example: with shouldRestart() false and ErrorMapper returning code 1 with a
                    // message, the listener gets onError carrying the SDK's original error code
                    // and the mapper's message, not the mapped code 1.
                    ErrorMessage errorReport = ErrorMapper.map(windAdError.getErrorCode());
                    switch (errorReport.errorCode) {
                        case 0:
                            if (iReStartListener != null) {
                                iReStartListener.onReStart();
                            } else if (iRewardVideoListener != null) {
                                iRewardVideoListener.onError(new ErrorMessage(windAdError.getErrorCode(), errorReport.errorMessage));
                            }
                            break;
                        case 1:
                            if (iRewardVideoListener != null) {
                                iRewardVideoListener.onError(new ErrorMessage(windAdError.getErrorCode(), errorReport.errorMessage));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                Logger.log("SigMob RewardVideo onVideoAdPlayStart");
                if (iRewardVideoListener != null) {
                    // onShow is tied to playback start, not to the load or the show call.
                    iRewardVideoListener.onShow();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                // Play end only logs; the reward result is taken from onVideoAdClosed instead.
                Logger.log("SigMob RewardVideo onVideoAdPlayEnd");
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                Logger.log("SigMob RewardVideo onVideoAdPlayError");
                // Playback errors skip the restart routing and pass the SDK's code and message
                // through unchanged.
                if (iRewardVideoListener != null) {
                    iRewardVideoListener.onError(new ErrorMessage(windAdError.getErrorCode(), windAdError.getMessage()));
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                Logger.log("SigMob RewardVideo onVideoAdClicked");
                if (iRewardVideoListener != null) {
                    iRewardVideoListener.onClick();
                }
            }
        });
        rewardedVideoAd.loadAd(activity, request);
    }
}
