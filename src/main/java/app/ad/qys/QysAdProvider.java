/*
 * Adapts one third-party ad SDK to the engine's common listener interfaces for five formats:
 * splash, banner, interstitial, rewarded video and native feed. Each show method first checks its
 * configured unit-id list. If that list is null or empty, it reports error 18006 and stops.
 * Otherwise it picks one id with AdUtils.pickId, builds the SDK ad object with an anonymous
 * listener and starts loading. From then on the SDK drives the flow through callbacks: load
 * success calls showAd, readiness reports onShow, and clicks and closes are forwarded. The shared
 * singleton keeps the latest ad object of each non-splash format in a public field.
 */
package app.ad.qys;

import ad.engine.core.entity.SdkInitConfig;
import ad.engine.core.common.AdConfig;
import ad.engine.core.common.BaseAdProvider;
import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;
import com.liuguilin.topflowengine.openapi.life.LifeBanner;
import com.liuguilin.topflowengine.openapi.life.LifeFeed;
import com.liuguilin.topflowengine.openapi.life.LifeInterstitial;
import com.calsator.libs.QYSdk;
import com.calsator.libs.open.QYBannerAd;
import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.open.QYInterstitialAd;
import com.calsator.libs.open.QYInterstitialListener;
import com.calsator.libs.open.QYNativeAd;
import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.open.QYRewardVideoAd;
import com.calsator.libs.open.QYRewardVideoListener;
import com.calsator.libs.open.QYSplashAd;
import com.calsator.libs.open.QYSplashListener;

public class QysAdProvider extends BaseAdProvider {

    /**
     * Created lazily by getInstance. It is volatile so that the double-checked locking there hands
     * a fully constructed provider to other threads.
     */
    public static volatile QysAdProvider instance = null;

    public QYBannerAd banner;
    /**
     * Like banner, interstitial, rewardVideo and feed each hold only the most recent ad of their
     * format, replaced on every show call; splash ads are not stored. The listeners read these
     * fields, not locals, so each callback acts on whatever object the field holds when it fires.
     */
    public QYInterstitialAd interstitial;
    public QYRewardVideoAd rewardVideo;
    public QYNativeAd feed;


    /**
     * The unsynchronized first test skips the class lock once the instance exists. The second
     * test, inside the lock, stops two threads that both saw null from creating two providers.
     */
    public static QysAdProvider getInstance() {
        if (instance == null) {
            synchronized (QysAdProvider.class) {
                if (instance == null) {
                    instance = new QysAdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application, SdkInitConfig.PlatformConfig config, boolean isDebug) {
        // The base class is set up before the SDK, which is then started with the appId carried in
        // this platform's config.
        super.init(application, config, isDebug);
        QYSdk.init(application, config.appId);
        // Build.VERSION_CODES.Q is API level 29; on older devices setOaid is skipped and only
        // QYSdk.init has run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            QYSdk.setOaid(AdConfig.deviceId);
        }
        // The flag is set only after both SDK calls return, so an init that throws leaves it
        // unset.
        AdConfig.initialized = true;
    }

    /**
     * Shows a splash ad in container. Unlike the other formats, the ad is neither stored in a
     * field nor started with an explicit loadAd call; the SDK object is only constructed.
     * Readiness is reported as onShow and dismissal as onClose, and reStartListener is consulted
     * only on errors.
     */
    public void showSplash(Activity activity, FrameLayout container, IFullListener fullListener, IReStartListener reStartListener) {
        Logger.log("Qys Full Start");
        // A missing or empty id list is reported synchronously to fullListener with code 18006 and
        // a fixed message; with a null listener the call just returns.
        if (AdUnitIds.splash == null || AdUnitIds.splash.size() == 0) {
            if (fullListener != null) {
                fullListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // pickId chooses one unit id from the non-empty list checked above.
        new QYSplashAd(activity, container, AdUtils.pickId(AdUnitIds.splash), new QYSplashListener() {
            @Override
            public void onAdReady() {
                Logger.log("Qys Full onAdReady");
                if (fullListener != null) {
                    fullListener.onShow();
                }
            }

            @Override
            public void onAdError(int code, String message) {
                Logger.log("Qys Full onAdError:" + code + ":" + message);
                // This error routing is shared by every format. When AdUtils.shouldRestart() is
                // true, the restart hook wins and the error listener, used only if there is no
                // hook, gets the raw code alone. Otherwise ErrorMapper.map classifies the code. A
                // mapped errorCode of 1 sends the raw code with the mapped text to the error
                // listener. A mapped errorCode of 0 prefers the restart hook and falls back to
                // that same error. Example: with shouldRestart false, a code that maps to 0 and a
                // null reStartListener, fullListener.onError receives the code plus the mapped
                // text. A mapped errorCode other than 0 or 1 reaches neither listener.
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (fullListener != null) {
                        fullListener.onError(new ErrorMessage(code));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(code);
                    if (errorMessage.errorCode == 1) {
                        if (fullListener != null) {
                            fullListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (fullListener != null) {
                            fullListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onAdClick() {
                Logger.log("Qys Full onAdClick");
                if (fullListener != null) {
                    fullListener.onClick();
                }
            }

            @Override
            public void onAdDismissed() {
                Logger.log("Qys Full onAdDismissed");
                if (fullListener != null) {
                    fullListener.onClose();
                }
            }
        });

    }

    /**
     * Loads a banner into container and shows it as soon as the SDK reports success. Readiness
     * hands bannerListener a LifeBanner wrapping the stored banner. Errors follow the same
     * restart-or-report routing as showSplash.
     */
    public void showBanner(Activity activity, FrameLayout container, int type, IBannerListener bannerListener, IReStartListener reStartListener) {
        Logger.log("Qys Banner Start");
        // Same 18006 early exit as showSplash, reported to bannerListener.
        if (AdUnitIds.banner == null || AdUnitIds.banner.size() == 0) {
            if (bannerListener != null) {
                bannerListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }

        // hideClose is inherited from BaseAdProvider
        banner = new QYBannerAd(activity, AdUtils.pickId(AdUnitIds.banner), new QYBannerListener() {
            @Override
            public void onAdSuccess() {
                Logger.log("Qys Banner onAdSuccess");
                // The field is assigned only after the QYBannerAd constructor returns, so this
                // check covers a success callback that arrives before that assignment. In the
                // normal order it shows the banner just loaded.
                if (banner != null) {
                    banner.showAd();
                }
            }

            @Override
            public void onAdError(int code, String message) {
                Logger.log("Qys Banner onAdError:" + code + "：" + message);
                // Same routing as the splash error handler, with bannerListener as the error
                // target.
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (bannerListener != null) {
                        bannerListener.onError(new ErrorMessage(code));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(code);
                    if (errorMessage.errorCode == 1) {
                        if (bannerListener != null) {
                            bannerListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (bannerListener != null) {
                            bannerListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onAdReady() {
                Logger.log("Qys Banner onAdReady");
                if (bannerListener != null) {
                    // onShow is reported here on readiness, separately from onAdSuccess, which
                    // only triggers showAd.
                    bannerListener.onShow(new LifeBanner(banner));
                }
            }

            @Override
            public void onAdClick() {
                Logger.log("Qys Banner onAdClick");
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }

            @Override
            public void onAdClose() {
                Logger.log("Qys Banner onAdClose");
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }
        }, hideClose);
        // The load starts only after the field holds the new banner, so callbacks fired by loading
        // find it rather than null.
        banner.loadAd(container);
    }

    /**
     * Loads an interstitial without a container and calls showAd on it from the success callback;
     * onShow delivers a LifeInterstitial around the stored object.
     */
    public void showInterstitial(Activity activity, IInterstitialListener interstitialListener, IReStartListener reStartListener) {
        Logger.log("Qys interstitial Start");
        if (AdUnitIds.interstitial == null || AdUnitIds.interstitial.size() == 0) {
            if (interstitialListener != null) {
                interstitialListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }

        // Stored in the field before loadAd below, because onAdSuccess and onAdReady read the
        // field.
        interstitial = new QYInterstitialAd(activity, AdUtils.pickId(AdUnitIds.interstitial), new QYInterstitialListener() {
            @Override
            public void onAdReady() {
                Logger.log("Qys interstitial onAdReady");
                if (interstitialListener != null) {
                    interstitialListener.onShow(new LifeInterstitial(interstitial));
                }
            }

            @Override
            public void onAdError(int code, String message) {
                Logger.log("Qys interstitial onAdError:" + code + ":" + message);
                // Same restart-or-report routing as showSplash.
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (interstitialListener != null) {
                        interstitialListener.onError(new ErrorMessage(code));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(code);
                    if (errorMessage.errorCode == 1) {
                        if (interstitialListener != null) {
                            interstitialListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (interstitialListener != null) {
                            interstitialListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onAdSuccess() {
                Logger.log("Qys interstitial onAdSuccess");
                if (interstitial != null) {
                    interstitial.showAd();
                }
            }

            @Override
            public void onAdClick() {
                Logger.log("Qys interstitial onAdClick");
                if (interstitialListener != null) {
                    interstitialListener.onClick();
                }
            }

            @Override
            public void onAdClose() {
                Logger.log("Qys interstitial onAdClose");
                if (interstitialListener != null) {
                    interstitialListener.onClose();
                }
            }
        });
        interstitial.loadAd();
    }

    /**
     * Loads and shows a rewarded video. Success calls showAd, readiness reports onShow, and the
     * reward callback returns extra to the caller.
     */
    public void showRewardVideo(Activity activity, String userID, int amount, String extra, IRewardVideoListener rewardVideoListener, IReStartListener reStartListener) {
        Logger.log("Qys rewardVideo Start");
        if (AdUnitIds.rewardVideo == null || AdUnitIds.rewardVideo.size() == 0) {
            if (rewardVideoListener != null) {
                rewardVideoListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        rewardVideo = new QYRewardVideoAd(activity, AdUtils.pickId(AdUnitIds.rewardVideo), new QYRewardVideoListener() {
            @Override
            public void onAdReady() {
                Logger.log("Qys rewardVideo onAdReady");
                if (rewardVideoListener != null) {
                    rewardVideoListener.onShow();
                }
            }

            // Completion is only logged; the reward is reported separately through onAdReward.
            @Override
            public void onAdVideoCompletion() {
                Logger.log("Qys rewardVideo onAdVideoCompletion");
            }

            @Override
            public void onAdError(int code, String message) {
                Logger.log("Qys rewardVideo onAdError:" + code + ":" + message);
                // Same restart-or-report routing as showSplash.
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (rewardVideoListener != null) {
                        rewardVideoListener.onError(new ErrorMessage(code));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(code);
                    if (errorMessage.errorCode == 1) {
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (rewardVideoListener != null) {
                            rewardVideoListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onAdSuccess() {
                Logger.log("Qys rewardVideo onAdSuccess");
                if (rewardVideo != null) {
                    rewardVideo.showAd();
                }
            }

            @Override
            public void onAdReward() {
                Logger.log("Qys rewardVideo onAdReward");
                if(rewardVideoListener != null) {
                    // Verification is reported as true here, with the caller's extra string passed
                    // through as given.
                    rewardVideoListener.onRewardVerify(true, extra);
                }
            }

            @Override
            public void onAdClick() {
                Logger.log("Qys rewardVideo onAdClick");
                if(rewardVideoListener != null){
                    rewardVideoListener.onClick();
                }
            }

            @Override
            public void onAdClose() {
                Logger.log("Qys rewardVideo onAdClose");
                if(rewardVideoListener != null) {
                    rewardVideoListener.onClose();
                }
            }
        });
        // Loading starts after the field is set, which the success callback's showAd relies on.
        rewardVideo.loadAd();
    }

    /**
     * Loads a native ad into container, with rendering handled in two callbacks. onRenderSuccess
     * swaps the rendered view into container. onRenderFail reports straight to nativeAdListener,
     * without the restart routing used for load errors.
     */
    public void showFeed(Activity activity, FrameLayout container, int width, int height, IFeedListener nativeAdListener, IReStartListener reStartListener) {
        Logger.log("Qys feed start");
        // The empty-list case uses the same code 18006 as the other formats but a different fixed
        // message.
        if (AdUnitIds.feed == null || AdUnitIds.feed.size() == 0) {
            if (nativeAdListener != null) {
                nativeAdListener.onError(new ErrorMessage(18006, "暂不支持广告位"));
            }
            return;
        }
        feed = new QYNativeAd(activity, AdUtils.pickId(AdUnitIds.feed), new QYNativeListener() {
            @Override
            public void onAdSuccess() {
                Logger.log("Qys feed onAdSuccess");
                // Success only triggers showAd; the view is added to container later, in
                // onRenderSuccess.
                if (feed != null) {
                    feed.showAd();
                }
            }

            @Override
            public void onAdReady() {
                Logger.log("Qys feed onAdReady");
                if (nativeAdListener != null) {
                    nativeAdListener.onShow(new LifeFeed(feed));
                }
            }

            @Override
            public void onAdError(int code, String message) {
                Logger.log("Qys feed onAdError：" + code + ":" + message);
                // Same restart-or-report routing as showSplash.
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (nativeAdListener != null) {
                        nativeAdListener.onError(new ErrorMessage(code));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(code);
                    if (errorMessage.errorCode == 1) {
                        if (nativeAdListener != null) {
                            nativeAdListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (nativeAdListener != null) {
                            nativeAdListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view) {
                Logger.log("Qys feed onRenderSuccess");
                // Removing all children first leaves container holding only this rendered view, so
                // an earlier ad's view does not stay beside it. With a null container the view is
                // not placed.
                if (container != null) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }

            @Override
            public void onRenderFail(int code, String message) {
                Logger.log("Qys feed onRenderFail：" + code + ":" + message);
                // Render failures carry the SDK's own code and message, bypassing ErrorMapper and
                // shouldRestart.
                if (nativeAdListener != null) {
                    nativeAdListener.onError(new ErrorMessage(code, message));
                }
            }

            @Override
            public void onAdClick() {
                Logger.log("Qys feed onAdClick");
                if (nativeAdListener != null) {
                    nativeAdListener.onClick();
                }
            }

            @Override
            public void onAdClose() {
                Logger.log("Qys feed onAdClose");
                if (nativeAdListener != null) {
                    nativeAdListener.onClose();
                }
                // Clearing container after onClose takes the rendered view off screen once the ad
                // closes.
                if (container != null) {
                    container.removeAllViews();
                }
            }
        });
        // Loading starts after the field is assigned, since onAdSuccess and onAdReady read feed.
        feed.loadAd(container);
    }
}
