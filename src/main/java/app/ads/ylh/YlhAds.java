/*
 * Provides ad loading for one SDK behind the engine's BaseAdProvider. A process-wide instance
 * starts the SDK with the app id. Each load method then checks for configured slot ids, builds the
 * SDK's ad object for one picked id and maps its callbacks onto the engine's listener interfaces.
 * Banner, interstitial and reward video objects are kept in public fields that their callbacks
 * read back, so each of those types has one current ad per instance. Every load method reports a
 * missing slot list as error 18006 and sends SDK failures either to a restart listener or to an
 * error callback.
 */
package app.ads.ylh;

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
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;
import com.liuguilin.topflowengine.openapi.life.LifeBanner;
import com.liuguilin.topflowengine.openapi.life.LifeInterstitial;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/************************************************************
 * Describe ：YLH Ad Provider
 ***********************************************************/
public class YlhAds extends BaseAdProvider {

    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully constructed object;
     * getInstance relies on this for its double check.
     */
    public volatile static YlhAds instance;

    /**
     * Creates the single instance lazily. The unlocked check skips the lock once the instance is
     * set, and the second check inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static YlhAds getInstance() {
        if (instance == null) {
            synchronized (YlhAds.class) {
                if (instance == null) {
                    instance = new YlhAds();
                }
            }
        }
        return instance;
    }


    /**
     * Kept so the next loadBanner can destroy the previous banner and so the anonymous listeners
     * can reach the view. Each new load replaces the field, and callbacks read the field, so they
     * act on whatever object the latest load stored there.
     */
    public UnifiedBannerView bannerView;
    public UnifiedInterstitialAD interstitialAd;
    public RewardVideoAD rewardVideoAd;

    @Override
    public void init(Application application, SdkInitConfig.PlatformConfig adConfig, boolean debug) {
        // The base init runs first. The SDK is then started with the platform app id, and the
        // shared flag is set only if that call returns without throwing.
        super.init(application, adConfig, debug);
        GDTADManager.getInstance().initWith(application, adConfig.appId);
        AdConfig.isYlhInit = true;
    }

    /**
     * Loads a splash-style ad and shows it straight into fl through fetchAndShowIn; there is no
     * separate show step, and the SDK object is not kept in a field. Present maps to onShow, click
     * to onClick and dismiss to onClose; tick, exposure and loaded are only logged.
     */
    public void loadFullScreen(Activity activity, FrameLayout fl, IFullListener fullListener,
                               IReStartListener restartListener) {
        Logger.log("YLH Full Start");
        // A null or empty id list fails at once with error 18006 and builds no SDK object; every
        // load method here starts with the same check.
        if (AdSlotIds.fullScreenIds == null || AdSlotIds.fullScreenIds.size() == 0) {
            if (fullListener != null) {
                fullListener.onError(new ErrorMessage(18006,
                        "请联系管理员开通此广告位"));
            }
            return;
        }

        // AdUtils.pickId chooses the one id from the configured list that this request uses.
        new SplashAD(activity, AdUtils.pickId(AdSlotIds.fullScreenIds), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.log("YLH Full onADDismissed");
                if (fullListener != null) {
                    fullListener.onClose();
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.log("YLH Full onNoAD:" + adError.getErrorCode() + " message:" + adError.getErrorMsg());
                // With shouldRestart true, the restart listener always gets the first chance, and the
                // raw SDK code goes to the ad listener otherwise. With it false, ErrorMapper
                // decides: mapped code 1 reports the mapped message, 0 retries or reports, and any
                // other value fires no callback at all.
                if (AdUtils.shouldRestart()) {
                    if (restartListener != null) {
                        restartListener.onReStart();
                    } else if (fullListener != null) {
                        fullListener.onError(new ErrorMessage(adError.getErrorCode()));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(adError.getErrorCode());
                    if (errorMessage.errorCode == 1) {
                        if (fullListener != null) {
                            fullListener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        // Example: with no restart listener, a mapped code of 0 still reaches the
                        // ad listener, carrying the SDK's own error code and the mapper's message.
                        if (restartListener != null) {
                            restartListener.onReStart();
                        } else if (fullListener != null) {
                            fullListener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onADPresent() {
                Logger.log("YLH Full onADPresent");
                if (fullListener != null) {
                    fullListener.onShow();
                }
            }

            @Override
            public void onADClicked() {
                Logger.log("YLH Full onADClicked");
                if (fullListener != null) {
                    fullListener.onClick();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Logger.log("YLH Full onADTick:" + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                Logger.log("YLH Full onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Logger.log("YLH Full onADLoaded");
            }
        }).fetchAndShowIn(fl);
    }


    /**
     * Loads a banner and shows it in frameLayout once it is received. The view is added only in
     * onADReceive, so nothing is placed in the layout before an ad arrives. Any earlier banner
     * held by this instance is destroyed first.
     */
    public void loadBanner(Activity activity, final FrameLayout frameLayout, int showTimer, final IBannerListener listener,
                           final IReStartListener reStartListener) {
        Logger.log("YLH Banner Start");

        if (AdSlotIds.bannerIds == null || AdSlotIds.bannerIds.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006,
                        "请联系管理员开通此广告位"));
            }
            return;
        }

        // Destroying the old banner before building the new one keeps one live banner per
        // instance; bannerView is reassigned just below.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        // The anonymous listener reaches the view only through the bannerView field, because the
        // new object is not assigned until the constructor returns.
        bannerView = new UnifiedBannerView(activity, AdUtils.pickId(AdSlotIds.bannerIds), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Logger.log("YLH Banner onNoAD:" + adError.getErrorCode() + " message:" + adError.getErrorMsg());
                // The failed view is destroyed and the field cleared before the failure is routed,
                // so a restart started from this callback finds no banner held.
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }

                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (listener != null) {
                        listener.onError(new ErrorMessage(adError.getErrorCode()));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(adError.getErrorCode());
                    if (errorMessage.errorCode == 1) {
                        if (listener != null) {
                            listener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (listener != null) {
                            listener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onADReceive() {
                Logger.log("YLH Banner onADReceive");
                // Exceptions from moving the view into the layout or from the listener's onShow
                // are printed instead of being thrown back into the SDK callback.
                try {
                    // Clearing the layout first leaves the banner as its only child.
                    frameLayout.removeAllViews();
                    frameLayout.addView(bannerView);
                    if (listener != null) {
                        listener.onShow(new LifeBanner(bannerView));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onADExposure() {
                Logger.log("YLH Banner onADExposure");
            }

            @Override
            public void onADClosed() {
                Logger.log("YLH Banner onADClosed");
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onADClicked() {
                Logger.log("YLH Banner onADClicked");
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onADLeftApplication() {
                Logger.log("YLH Banner onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Logger.log("YLH Banner onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                Logger.log("YLH Banner onADCloseOverlay");
            }
        });
        // Loading starts only after the field is set, so onADReceive can read bannerView.
        bannerView.loadAD();
    }

    /**
     * Loads an interstitial and shows it as soon as it is received. The caller's onShow fires on
     * exposure, not on open, and is given the current interstitialAd wrapped in a
     * LifeInterstitial. Any earlier interstitial held by this instance is destroyed first.
     */
    public void loadInterstitial(Activity activity, final IInterstitialListener listener, final IReStartListener reStartListener) {
        Logger.log("YLH Interstitial Start");

        if (AdSlotIds.interstitialIds == null || AdSlotIds.interstitialIds.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006,
                        "请联系管理员开通此广告位"));
            }
            return;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        interstitialAd = new UnifiedInterstitialAD(activity,
                AdUtils.pickId(AdSlotIds.interstitialIds), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Logger.log("YLH Interstitial onADReceive");
                // The null check covers the field having been cleared by the failure path before
                // this callback runs.
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.log("YLH Interstitial onNoAD:" + adError.getErrorCode() + " message:" + adError.getErrorMsg());
                // Destroyed and cleared before the failure is routed, as for the banner.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (listener != null) {
                        listener.onError(new ErrorMessage(adError.getErrorCode()));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.map(adError.getErrorCode());
                    if (errorMessage.errorCode == 1) {
                        if (listener != null) {
                            listener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (listener != null) {
                            listener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                        }
                    }
                }

            }

            @Override
            public void onADOpened() {
                Logger.log("YLH Interstitial onADOpened");
            }

            @Override
            public void onADExposure() {
                Logger.log("YLH Interstitial onADExposure");
                if (listener != null) {
                    // The wrapper takes the field's value at the moment of exposure, not the
                    // object this listener was created for.
                    listener.onShow(new LifeInterstitial(interstitialAd));
                }
            }

            @Override
            public void onADClicked() {
                Logger.log("YLH Interstitial onADClicked");
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onADLeftApplication() {
                Logger.log("YLH Interstitial onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Logger.log("YLH Interstitial onADClosed");
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onVideoCached() {
                Logger.log("YLH Interstitial onVideoCached");
            }
        });

        // Interstitial video plays muted both inline and on the detail page, and the autoplay
        // policy is passed as 0. The option is set before loadAD is called.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(option);
        interstitialAd.loadAD();
    }

    /**
     * Loads a reward video and shows it in activity as soon as onADLoad fires. Errors are routed
     * the same way as in loadFullScreen, but no SDK object is destroyed first.
     */
    public void loadRewardVideo(final Activity activity, String userId, int rewardAmount, final String extra, final IRewardVideoListener listener
            , final IReStartListener reStartListener) {
        Logger.log("YLH Video Start");

        if (AdSlotIds.rewardVideoIds == null || AdSlotIds.rewardVideoIds.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006,
                        "请联系管理员开通此广告位"));
            }
            return;
        }

        // The field is assigned before loadAD, so onADLoad can call showAD on it. A later call
        // overwrites the field, and an onADLoad that is still pending then shows the newer object.
        rewardVideoAd = new RewardVideoAD(activity, AdUtils.pickId(AdSlotIds.rewardVideoIds),
                new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        Logger.log("YLH Video onADLoad");
                        rewardVideoAd.showAD(activity);
                    }

                    @Override
                    public void onVideoCached() {
                        Logger.log("YLH Video onVideoCached");
                    }

                    @Override
                    public void onADShow() {
                        Logger.log("YLH Video onADShow");
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    @Override
                    public void onADExpose() {
                        Logger.log("YLH Video onADExpose");
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        Logger.log("YLH Video onReward");
                        if (listener != null) {
                            // The SDK's reward map is not inspected: verification is always
                            // reported as true, together with the extra string passed to
                            // loadRewardVideo.
                            listener.onRewardVerify(true, extra);
                        }
                    }

                    @Override
                    public void onADClick() {
                        Logger.log("YLH Video onADClick");
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.log("YLH Video onVideoComplete");
                    }

                    @Override
                    public void onADClose() {
                        Logger.log("YLH Video onADClose");
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onError(AdError adError) {
                        Logger.log("YLH Video onError:" + adError.getErrorCode() + ": " + adError.getErrorMsg());
                        if (AdUtils.shouldRestart()) {
                            if (reStartListener != null) {
                                reStartListener.onReStart();
                            } else if (listener != null) {
                                listener.onError(new ErrorMessage(adError.getErrorCode()));
                            }
                        } else {
                            ErrorMessage errorMessage = ErrorMapper.map(adError.getErrorCode());
                            if (errorMessage.errorCode == 1) {
                                if (listener != null) {
                                    listener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                                }
                            } else if (errorMessage.errorCode == 0) {
                                if (reStartListener != null) {
                                    reStartListener.onReStart();
                                } else if (listener != null) {
                                    listener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                                }
                            }
                        }
                    }
                });

        rewardVideoAd.loadAD();
    }

    /**
     * Requests AdConfig.feedAdCount express feed ads for one picked id. All later work, rendering
     * into flFeed and the caller's callbacks, happens in FeedLoadListener and the
     * FeedEventListener it attaches. Unlike banner and interstitial, nothing is stored in a field,
     * so feed loads do not replace each other here.
     */
    public void loadFeed(Activity activity, final FrameLayout flFeed, int width, int height, final IFeedListener feedListener,
                         final IReStartListener reStartListener) {
        Logger.log("YLH Feed Start");

        if (AdSlotIds.feedIds == null || AdSlotIds.feedIds.size() == 0) {
            if (feedListener != null) {
                feedListener.onError(new ErrorMessage(18006,
                        "请联系管理员开通此广告位"));
            }
            return;
        }

        NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(activity,
                AdUtils.pickId(AdSlotIds.feedIds), new FeedLoadListener(this, flFeed, feedListener, reStartListener));
        // width and height are handed to the SDK as the ad size, unchanged.
        nativeExpressAD2.setAdSize(width, height);

        // Feed video autoplays only on Wi-Fi and muted in the list, but the detail page plays with
        // sound.
        VideoOption2.Builder builder = new VideoOption2.Builder();
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        nativeExpressAD2.setVideoOption2(builder.build());

        // FeedLoadListener renders only the first ad of the returned list, whatever count is
        // requested here.
        nativeExpressAD2.loadAd(AdConfig.feedAdCount);
    }

}
