/*
 * Puts several ad providers behind one singleton: it starts up by fetching a remote configuration,
 * then sends each ad request to a provider chosen by AdStrategy. Startup runs through init, which
 * stores the listener, prepares AppCache, sets a device id and calls requestAppConfig. The HTTP
 * response, or a cached configuration, then goes to verifyAndInit, which decodes it, checks the
 * package name and signature, and hands off to AdInitializer. Each ad method first rejects calls
 * made before initialization (18001) or with a null or destroyed activity (18002), then switches
 * on a channel number. Most channels start one provider with a callback that, when run, tries
 * another enabled provider if the network is up, or AdFallback if it is not. State is shared
 * through static AdConfig flags and the AppCache singleton.
 */
package ad.sdk;

import ad.engine.core.common.AdConfig;
import ad.engine.core.common.AdProviderBase;
import ad.engine.core.entity.SdkInitConfig;
import ad.engine.core.http.HttpRequester;
import app.identity.OaidHelper;
import ad.csj.CsjAdProvider;
import app.ads.oneway.OneWayAdapter;
import app.ad.qys.QysAdProvider;
import app.ads.sigmob.SigmobAdapter;
import app.ads.ylh.YlhAds;
import ad.engine.core.strategy.AdStrategy;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.AppCache;
import ad.engine.core.util.ConfigUtils;
import ad.engine.core.util.Logger;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.FrameLayout;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.OnHttpListener;
import com.liuguilin.topflowengine.impl.OnInitListener;
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IDrawVideoListener;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AdProviderBase and overrides its six ad entry points. Each override follows the same
 * shape of guards, then routing, so a change to the routing rules usually has to be repeated in
 * every one of them.
 */
public class AdSdk extends AdProviderBase {

    /**
     * Holds the lazily created singleton. Because it is volatile, the double-checked locking in
     * getInstance hands other threads a fully constructed object rather than a partly initialized
     * one.
     */
    public static volatile AdSdk instance;
    /**
     * Holds the listener from the latest init call. notifyInitFail and notifyInitFailWithMessage
     * report through it, so each init call changes where later failures go, and a null here means
     * those failures are dropped without any report.
     */
    public OnInitListener initListener;

    /**
     * The first check runs without a lock, so once an instance exists the usual call never
     * synchronizes. The second check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static AdSdk getInstance() {
        if (instance == null) {
            synchronized (AdSdk.class) {
                if (instance == null) {
                    instance = new AdSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the process-wide AdConfig.initialized flag rather than any field of this object. Every
     * ad method below refuses to run and reports 18001 while it is false.
     */
    public boolean isInit() {
        return AdConfig.initialized;
    }


    public String sdkVersion() {
        return "";
    }

    /**
     * Convenience overload that always runs with sandbox mode off.
     */
    public void init(Application application, String key, OnInitListener listener) {
        init(application, key, false, listener);
    }

    /**
     * 初始化SDK
     *
     * @param application Application
     * @param key        开发者的唯一标识
     *                   这里我们可以理解为AppID，获得的标识应与包名和签名进行绑定
     * @param sandbox     是否开启沙盒模式
     * @param listener    初始化回调
     */
    public void init(Application application, String key, boolean sandbox, OnInitListener listener) {
        // The listener is stored before any check so that even the null-application failure just
        // below reaches it through notifyInitFail.
        initListener = listener;

        // A null application fails with 19005 before AppCache or the device id is touched.
        if (null == application) {
            notifyInitFail(19005);
            return;
        }
        // AppCache is set up before the config request; bindLifecycle later reads keyAppId from
        // it, and verifyAndInit repeats this setup only when isCached is false.
        AppCache.getInstance().init(application);

        // The literal key DEBUG turns on AdConfig.debug and is replaced by an empty key before the
        // request is sent. With debug on, verifyAndInit later skips the package name and signature
        // checks. The key is dereferenced here, so it must not be null.
        if (key.equals("DEBUG")) {
            Logger.warn("");
            AdConfig.debug = true;
            key = "";
        }

        // On Q and later the device id comes from the OaidHelper callback, and on older releases
        // Build.SERIAL is read directly. The config request is sent right after the helper is
        // constructed, without waiting for the callback, so AdConfig.deviceId may still be unset
        // when the request starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new OaidHelper(application, (deviceId, vaid, aaid) -> {
                Logger.info("" + deviceId + "" + vaid + "" + aaid);
                // Only the first callback value is kept; the other two are just logged.
                AdConfig.deviceId = deviceId;
            });
        } else {
            // Reading Build.SERIAL is wrapped so that an exception there is printed and init still
            // goes on to request the config, with AdConfig.deviceId left as it was.
            try {
                AdConfig.deviceId = Build.SERIAL;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 请求配置文件
        requestAppConfig(application, key, sandbox, listener);
    }

    /**
     * 获得Application绑定生命周期
     *
     * @param application
     */
    public void bindLifecycle(Application application) {
        // Lets a host restart initialization from its Application without holding the key: if the
        // SDK is not yet initialized, the key saved in AppCache under keyAppId is used again, and
        // if no key is stored nothing happens. init is called with a null listener here, which
        // also sets initListener to null, so failures from this path are reported to no one.
        if (!isInit()) {
            // AppCache has to be ready before get can return the stored key; verifyAndInit uses
            // the same guard.
            if (!AppCache.getInstance().isCached()) {
                AppCache.getInstance().init(application);
            }
            String key = AppCache.getInstance().get("keyAppId");
            if (!TextUtils.isEmpty(key)) {
                // 初始化
                init(application, key, null);
            }
        }
    }

    /**
     * 请求App配置
     *
     * @param application 应用上下文
     * @param key        开发者应用唯一标识
     * @param sandbox     沙盒模式
     * @param listener    初始化监听
     */
    public final void requestAppConfig(Application application, String key, boolean sandbox, OnInitListener listener) {
        // Sends the key through HttpRequester, and the outcome is delivered only through the
        // OnHttpListener callbacks below. A success with usable data ends in verifyAndInit, and a
        // transport failure falls back to ConfigUtils.getCachedConfig.
        HttpRequester.getInstance().request(key, new OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // An empty body is an error (1003) and, unlike an empty result field below, does
                // not fall back to the cached config.
                if (TextUtils.isEmpty(response)) {
                    notifyInitFail(1003);
                    return;
                }
                try {
                    JSONObject root = new JSONObject(response);
                    // optInt and optString do not throw for missing keys: a missing code reads as
                    // 0 and a missing result as an empty string. So only a body that is not a JSON
                    // object at all reaches the JSONException branch.
                    int code = root.optInt("code");
                    String result = root.optString("result");

                    // An empty result is replaced by the cached config, but the code read above
                    // still decides what happens next. Example: {"code":2000,"result":""} with a
                    // non-empty cache goes on to verifyAndInit with the cached text. The same body
                    // with code 1002 fails with 1002 even though a cache exists.
                    if (TextUtils.isEmpty(result)) {
                        Logger.info("服务器数据为空");
                        // The cached text follows the same decoding path in verifyAndInit as
                        // server data, since both call sites pass config as false.
                        result = ConfigUtils.getCachedConfig();
                        if (TextUtils.isEmpty(result)) {
                            notifyInitFail(1002);
                            return;
                        }
                    }

                    // Only 2000 leads to initialization. The 1002 and 9000 cases report the same
                    // code the default branch would, so every other value, including 0 for a
                    // missing code, goes to notifyInitFail unchanged.
                    switch (code) {
                        case 2000:
                            // 正确的返回码
                            // 校验并初始化
                            verifyAndInit(application, key, result, sandbox, false, listener);
                            break;
                        case 1002:
                            notifyInitFail(1002);
                            break;
                        case 9000:
                            notifyInitFail(9000);
                            break;
                        default:
                            notifyInitFail(code);
                            break;
                    }

                } catch (JSONException e) {
                    // 19011 marks a body that could not be read as a JSON object.
                    notifyInitFail(19011);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorMessage error) {
                // On transport failure the cached config is tried before giving up. If there is
                // none, the original ErrorMessage goes straight to the listener parameter instead
                // of through notifyInitFail, so the caller sees the transport error itself rather
                // than an SDK code.
                Logger.info("Fail:" + error.toString());
                // 获取服务器数据失败时，使用缓存的配置
                String cache = ConfigUtils.getCachedConfig();
                if (TextUtils.isEmpty(cache)) {
                    if (null != listener) {
                        listener.onFail(error);
                    }
                } else {
                    // 校验并初始化
                    verifyAndInit(application, key, cache, sandbox, false, listener);
                }
            }
        });
    }

    /**
     * 校验并初始化
     *
     * @param application Application
     * @param key        开发者KEY
     * @param content     配置文件内容
     * @param sandbox     是否开启沙盒模式
     * @param config      是否直接使用Json配置文件
     * @param listener    初始化回调
     */
    public void verifyAndInit(Application application, String key, String content, boolean sandbox, boolean config, OnInitListener listener) {

        // Any exception from AppCache setup, Base64 decoding, ConfigUtils.parse, the checks or
        // AdInitializer.init is caught below and reported as 19002. A malformed server or cached
        // config therefore never throws back to the caller.
        try {
            // AppCache is set up here as well because verifyAndInit is public and can be called
            // without init having run first.
            if (!AppCache.getInstance().isCached()) {
                AppCache.getInstance().init(application);
            }

            byte[] decodeBuf;
            // With config false, content is Base64 text and is decoded before parsing; with config
            // true, content is already the configuration. Both calls in this class pass false.
            if (!config) {
                decodeBuf = Base64.decode(content.getBytes(), Base64.DEFAULT);
                content = new String(decodeBuf);
            }

            // 得到配置文件
            SdkInitConfig initConfig = ConfigUtils.parse(content);

            // In debug mode the package name and signature checks are skipped entirely, and
            // AdInitializer runs with the parsed config exactly as it is.
            if (AdConfig.debug) {
                AdInitializer.getInstance().init(application, key, content, initConfig, sandbox, listener);
                return;
            }

            // The checks that follow first require the running package name to equal
            // initConfig.packageName, and only then compare signatures, so a package mismatch is
            // reported without computing the signature.
            Logger.info("" + application.getPackageName());
            Logger.info("" + initConfig.packageName);

            // 包名验证
            if (application.getPackageName().equals(initConfig.packageName)) {
                Logger.info("包名验证成功");
                // 签名验证
                String sign = AdUtils.getSignature(application);
                Logger.info("" + sign);
                Logger.info("" + initConfig.signature);
                // The comparison is exact string equality, so the config's signature must be in
                // the same form that AdUtils.getSignature returns. On a mismatch 19003 is sent
                // with a message; the outer package mismatch branch sends 19004. Neither case
                // reaches AdInitializer.
                if (sign.equals(initConfig.signature)) {
                    Logger.info("数字签名验证成功");
                    AdInitializer.getInstance().init(application, key, content, initConfig, sandbox, listener);
                } else {
                    Logger.warn("");
                    notifyInitFailWithMessage(19003, "与服务端的SHA1不匹配");
                }
            } else {
                Logger.warn("");
                notifyInitFailWithMessage(19004, "与服务端的包名不匹配");
            }
        } catch (Exception e) {
            // 19002 covers every failure not handled above, including a config that cannot be
            // decoded or parsed.
            Logger.warn("" + e.toString());
            notifyInitFail(19002);
            e.printStackTrace();
        }
    }

    /**
     * Reports through the stored initListener, not a listener argument; if init last ran with a
     * null listener, the failure is silently dropped.
     */
    public final void notifyInitFail(int code) {
        if (initListener != null) {
            initListener.onFail(new ErrorMessage(code));
        }
    }

    /**
     * Same as notifyInitFail, but sends a message text with the code; it is used for the package
     * name and signature mismatches.
     */
    public final void notifyInitFailWithMessage(int code, String message) {
        if (initListener != null) {
            initListener.onFail(new ErrorMessage(code, message));
        }
    }

    /**
     * Banner routing reports 18001 before initialization, 18002 for a null or destroyed activity,
     * 18003 for a channel with no case, and 18006 when no provider on the chosen path is enabled.
     * Channels 0, 1 and 5 start a fixed provider and pass a retry callback. Channels 2 and 4 pick
     * the first enabled provider in the order Csj, Ylh, Qys.
     */
    @Override
    public void banner(Activity activity, FrameLayout container, int refreshInterval, IBannerListener listener) {

        if (!isInit()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }

        // The null check must come first, since isDestroyed would otherwise be called on null; it
        // also rules out loading into an Activity that has already been destroyed.
        if (null == activity || activity.isDestroyed()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }

        // AdStrategy supplies the channel on each call. Its value fixes both the first provider
        // and the set of providers a retry may use. A fixed first provider is started even when
        // its own enabled flag is off.
        int channel = AdStrategy.getInstance().getBannerChannel();
        switch (channel) {
            case 0:
                // The callback given to CsjAdProvider, when run, retries once with the first
                // enabled provider among Ylh, OneWay and Qys. Each retry is started with a null
                // callback, so the chain stops there. Example: with ylhEnabled false and
                // onewayEnabled true, OneWayAdapter.loadBanner is used; with all three off, the
                // listener gets 18006.
                CsjAdProvider.getInstance().loadBannerAd(activity, container, refreshInterval, listener, () -> {
                    // Without a network no second provider is tried; instead AdFallback is given
                    // this channel number and AdConfig.fallbackId.
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadBanner(activity, container, refreshInterval, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadBanner(activity, container, refreshInterval, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showBanner(activity, container, refreshInterval, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(0, AdConfig.fallbackId).banner(activity, container, refreshInterval, listener);
                    }
                });
                break;
            case 1:
                // Same pattern starting from YlhAds. Its retry order is Csj and then Qys, so
                // OneWay is never tried from this channel for banners.
                YlhAds.getInstance().loadBanner(activity, container, refreshInterval, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadBannerAd(activity, container, refreshInterval, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showBanner(activity, container, refreshInterval, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(1, AdConfig.fallbackId).banner(activity, container, refreshInterval, listener);
                    }
                });
                break;
            // Channels 2 and 4 share one path with no fixed first provider and no retry callback.
            // The enabled flags alone choose the provider, and AdFallback is never used here.
            case 2:
            case 4:
                if (AdConfig.csjEnabled) {
                    CsjAdProvider.getInstance().loadBannerAd(activity, container, refreshInterval, listener, null);
                } else if (AdConfig.ylhEnabled) {
                    YlhAds.getInstance().loadBanner(activity, container, refreshInterval, listener, null);
                } else if (AdConfig.qysEnabled) {
                    QysAdProvider.getInstance().showBanner(activity, container, refreshInterval, listener, null);
                } else {
                    if (null != listener) {
                        listener.onError(new ErrorMessage(18006));
                    }
                }
                break;
            // Starts from QysAdProvider; its retry order is Csj and then Ylh.
            case 5:
                QysAdProvider.getInstance().showBanner(activity, container, refreshInterval, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadBannerAd(activity, container, refreshInterval, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadBanner(activity, container, refreshInterval, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(5, AdConfig.fallbackId).banner(activity, container, refreshInterval, listener);
                    }
                });
                break;
            // Any other channel value, such as 3, reports 18003 without contacting a provider.
            default:
                if (null != listener) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * 信息流广告
     *
     * @param activity
     * @param container
     * @param width
     * @param height
     * @param listener
     */
    @Override
    public void feed(Activity activity, FrameLayout container, int width, int height, IFeedListener listener) {

        // Feed ads use the same guards and error codes as banner, but no channel for feed ever
        // reaches OneWayAdapter.
        if (!isInit()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }

        if (null == activity || activity.isDestroyed()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }

        // Channel 0 retries Ylh and then Qys, channel 1 retries Csj and then Qys, and channel 5
        // retries Csj and then Ylh. Each retry gets a null callback, and each offline case goes to
        // AdFallback with the same channel number.
        int channel = AdStrategy.getInstance().getFeedChannel();
        switch (channel) {
            case 0:
                CsjAdProvider.getInstance().loadFeedAd(activity, container, width, height, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadFeed(activity, container, width, height, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showFeed(activity, container, width, height, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(0, AdConfig.fallbackId).feed(activity, container, width, height, listener);
                    }
                });
                break;
            case 1:
                YlhAds.getInstance().loadFeed(activity, container, width, height, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadFeedAd(activity, container, width, height, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showFeed(activity, container, width, height, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(1, AdConfig.fallbackId).feed(activity, container, width, height, listener);
                    }
                });
                break;
            // For feed, channels 2 and 4 choose only between Csj and Ylh. Unlike the banner path,
            // Qys is not considered here, so with only qysEnabled set the listener gets 18006.
            case 2:
            case 4:
                if (AdConfig.csjEnabled) {
                    CsjAdProvider.getInstance().loadFeedAd(activity, container, width, height, listener, null);
                } else if (AdConfig.ylhEnabled) {
                    YlhAds.getInstance().loadFeed(activity, container, width, height, listener, null);
                } else {
                    if (null != listener) {
                        listener.onError(new ErrorMessage(18006));
                    }
                }
                break;
            case 5:
                QysAdProvider.getInstance().showFeed(activity, container, width, height, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadFeedAd(activity, container, width, height, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadFeed(activity, container, width, height, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(5, AdConfig.fallbackId).feed(activity, container, width, height, listener);
                    }
                });
                break;
            default:
                if (null != listener) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * drawVideo
     * 信息流视频专用接口
     *
     * @param activity
     * @param container
     * @param listener
     */
    @Override
    public void drawVideo(Activity activity, FrameLayout container, IDrawVideoListener listener) {

        // Same guards in the same order as the other ad methods: initialization first, then the
        // activity.
        if (!isInit()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }

        if (null == activity || activity.isDestroyed()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }

        // Draw video has no channel switch and depends only on csjEnabled. Its callback goes
        // straight to AdFallback with channel 0, without checking the network or trying another
        // provider. With Csj disabled the listener gets 18006.
        if (AdConfig.csjEnabled) {
            CsjAdProvider.getInstance().loadDrawVideoAd(activity, container, listener, () -> {
                new AdFallback(0, AdConfig.fallbackId).drawVideo(activity, container, listener);
            });
        } else if (null != listener) {
            listener.onError(new ErrorMessage(18006));
        }
    }

    /**
     * 全屏广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    @Override
    public void full(Activity activity, FrameLayout container, IFullListener listener) {

        if (!isInit()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }

        if (null == activity || activity.isDestroyed()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }

        // Full-screen routing covers channels 0, 1, 2, 4 and 5, each with its own first provider.
        // A retry tries the other enabled providers in the fixed order Csj, Ylh, OneWay, Sigmob,
        // Qys, leaving out whichever one came first. OneWay, Sigmob and Qys are called through
        // their showSplash methods.
        int channel = AdStrategy.getInstance().getFullChannel();
        switch (channel) {
            // Example: channel 0 with ylhEnabled and onewayEnabled false and sigmobEnabled true.
            // When the callback runs with a network, SigmobAdapter.showSplash is tried; offline,
            // AdFallback(0, fallbackId).full is used instead.
            case 0:
                CsjAdProvider.getInstance().loadFullScreenAd(activity, container, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadFullScreen(activity, container, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showSplash(activity, container, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(0, AdConfig.fallbackId).full(activity, container, listener);
                    }
                });
                break;
            case 1:
                YlhAds.getInstance().loadFullScreen(activity, container, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadFullScreenAd(activity, container, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showSplash(activity, container, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(1, AdConfig.fallbackId).full(activity, container, listener);
                    }
                });
                break;
            // For channel 2, OneWayAdapter is started even if onewayEnabled is false, because the
            // enabled flags are checked only inside the retry.
            case 2:
                OneWayAdapter.getInstance().showSplash(activity, container, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadFullScreenAd(activity, container, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadFullScreen(activity, container, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showSplash(activity, container, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(2, AdConfig.fallbackId).full(activity, container, listener);
                    }
                });
                break;
            // Channel 4 starts with SigmobAdapter; channel 3 has no case and falls to the 18003
            // branch.
            case 4:
                SigmobAdapter.getInstance().showSplash(activity, container, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadFullScreenAd(activity, container, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadFullScreen(activity, container, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showSplash(activity, container, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(4, AdConfig.fallbackId).full(activity, container, listener);
                    }
                });
                break;
            case 5:
                QysAdProvider.getInstance().showSplash(activity, container, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadFullScreenAd(activity, container, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadFullScreen(activity, container, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(5, AdConfig.fallbackId).full(activity, container, listener);
                    }
                });
                break;
            default:
                if (null != listener) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * 普通插屏广告
     *
     * @param activity
     * @param listener
     */
    @Override
    public void interstitial(Activity activity, IInterstitialListener listener) {

        if (!isInit()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }

        if (null == activity || activity.isDestroyed()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }

        // Interstitials handle channels 0, 1, 2 and 5, using the same retry order as full screen
        // minus the first provider. Channel 4, which starts with Sigmob for full screen and reward
        // video, has no case here and reports 18003; for interstitials Sigmob can only be reached
        // as a retry.
        int channel = AdStrategy.getInstance().getInterstitialChannel();
        switch (channel) {
            case 0:
                CsjAdProvider.getInstance().loadInterstitialAd(activity, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showInterstitial(activity, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(0, AdConfig.fallbackId).interstitial(activity, listener);
                    }
                });
                break;
            case 1:
                YlhAds.getInstance().loadInterstitial(activity, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadInterstitialAd(activity, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showInterstitial(activity, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(1, AdConfig.fallbackId).interstitial(activity, listener);
                    }
                });
                break;
            case 2:
                OneWayAdapter.getInstance().loadInterstitial(activity, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadInterstitialAd(activity, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showInterstitial(activity, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(2, AdConfig.fallbackId).interstitial(activity, listener);
                    }
                });
                break;
            // Qys is called through showInterstitial, while the other providers use
            // loadInterstitial; every retry gets a null callback.
            case 5:
                QysAdProvider.getInstance().showInterstitial(activity, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadInterstitialAd(activity, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadInterstitial(activity, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(5, AdConfig.fallbackId).interstitial(activity, listener);
                    }
                });
                break;
            default:
                if (null != listener) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * 激励视频广告
     *
     * @param activity
     * @param userId
     * @param rewardCount 激励的数量
     * @param rewardName  激励的维度
     * @param listener
     */
    @Override
    public void rewardVideo(Activity activity, String userId, int rewardCount, String rewardName, IRewardVideoListener listener) {

        // Same guards as the other ad methods. userId, rewardCount and rewardName are passed
        // unchanged to whichever provider or AdFallback ends up handling the request.
        if (!isInit()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }

        if (null == activity || activity.isDestroyed()) {
            if (null != listener) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }

        // Reward video mirrors full screen: channels 0, 1, 2, 4 and 5, with a retry order of Csj,
        // Ylh, OneWay, Sigmob, Qys that leaves out whichever provider came first.
        int channel = AdStrategy.getInstance().getRewardChannel();
        switch (channel) {
            case 0:
                CsjAdProvider.getInstance().loadRewardVideoAd(activity, userId, rewardCount, rewardName, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(0, AdConfig.fallbackId).rewardVideo(activity, userId, rewardCount, rewardName, listener);
                    }
                });
                break;
            case 1:
                YlhAds.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadRewardVideoAd(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(1, AdConfig.fallbackId).rewardVideo(activity, userId, rewardCount, rewardName, listener);
                    }
                });
                break;
            case 2:
                OneWayAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadRewardVideoAd(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(2, AdConfig.fallbackId).rewardVideo(activity, userId, rewardCount, rewardName, listener);
                    }
                });
                break;
            // Example: channel 4 with csjEnabled false and ylhEnabled true. When the callback runs
            // with a network, YlhAds.loadRewardVideo is tried with a null callback, so nothing
            // beyond Ylh is tried from this path.
            case 4:
                SigmobAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadRewardVideoAd(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.qysEnabled) {
                            QysAdProvider.getInstance().showRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(4, AdConfig.fallbackId).rewardVideo(activity, userId, rewardCount, rewardName, listener);
                    }
                });
                break;
            case 5:
                QysAdProvider.getInstance().showRewardVideo(activity, userId, rewardCount, rewardName, listener, () -> {
                    if (AdUtils.isNetworkAvailable()) {
                        if (AdConfig.csjEnabled) {
                            CsjAdProvider.getInstance().loadRewardVideoAd(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.ylhEnabled) {
                            YlhAds.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.onewayEnabled) {
                            OneWayAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else if (AdConfig.sigmobEnabled) {
                            SigmobAdapter.getInstance().loadRewardVideo(activity, userId, rewardCount, rewardName, listener, null);
                        } else {
                            if (null != listener) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdFallback(5, AdConfig.fallbackId).rewardVideo(activity, userId, rewardCount, rewardName, listener);
                    }
                });
                break;
            // Channel 3 and any other unlisted value report 18003.
            default:
                if (null != listener) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }
}
