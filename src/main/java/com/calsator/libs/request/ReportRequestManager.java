/*
 * A singleton that sends the SDK init call, splash and video ad requests, and tracking GETs that
 * have no callback. Ad and init replies are read as a JSON envelope of code, msg and data. The
 * handler passes only data to onSuccess, or code and msg to onError. The init reply is cached and,
 * if the launcher has not run yet, parsed and used to start it. This happens either through this
 * object's own onSuccess or through an inline callback that also notifies a caller. Ad requests
 * put the token fields in the URL query and the device fields in the form body.
 */
package com.calsator.libs.request;

import android.content.Context;
import android.text.TextUtils;

import com.calsator.libs.QYSdk;
import com.calsator.libs.cache.SdkInitCache;
import com.calsator.libs.config.UrlConfig;
import com.calsator.libs.http.HttpResponseHandler;
import com.calsator.libs.request.params.FlashParamsBean;
import com.calsator.libs.request.params.VideoParamBean;
import com.calsator.libs.sdks.SdkInitBean;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.utils.AppHelper;
import com.calsator.libs.utils.AppInfoUtils;
import com.calsator.libs.utils.AppLogger;
import com.calsator.libs.utils.DeviceUtils;
import com.calsator.libs.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequestManager extends BaseRequest implements AdRequestCallback {

    private static final String TAG = "a";
    private static volatile ReportRequestManager instance;
    /**
     * Task ids tag each request so that a shared callback can tell the responses apart; init uses
     * the literal 10004 instead of a field.
     */
    public final int videoTaskId = 10001;
    public final int reportTaskId = 10002;
    public final int flashTaskId = 10003;

    private ReportRequestManager() {
    }

    public static ReportRequestManager getInstance() {
        if (instance == null) {
            synchronized (ReportRequestManager.class) {
                if (instance == null) {
                    instance = new ReportRequestManager();
                }
            }
        }
        return instance;
    }

    @Override
    public HttpResponseHandler createHandler(final int taskId, final AdRequestCallback callback) {
        return new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                AppLogger.logResult("MyHTTP:success", "" + response);
                if (callback == null) {
                    return;
                }
                ResponseBean bean;
                try {
                    JSONObject json = new JSONObject(response);
                    bean = new ResponseBean();
                    // If "code" is missing or not numeric, the default -12 stays. That value is
                    // not CODE_SUCCESS, so the call ends in onError with -12 and the envelope's
                    // msg.
                    bean.code = json.optInt("code", bean.code);
                    bean.msg = json.optString("msg");
                    bean.data = json.optString("data");
                } catch (Exception e) {
                    // A reply that is not a JSON object, such as an HTML error page, lands here;
                    // the callback gets CODE_OTHER_ERROR and the parser's message.
                    callback.onError(taskId, ResponseBean.CODE_OTHER_ERROR, e.getMessage());
                    return;
                }

                // Parsing and dispatch sit in separate try blocks, so an exception thrown inside
                // the caller's callback is not reported back to it as a parse error. Instead it is
                // wrapped in a RuntimeException and thrown to whatever invoked the handler.
                try {
                    if (bean.code == ResponseBean.CODE_SUCCESS) {

                        callback.onSuccess(taskId, bean.data);
                    } else {
                        callback.onError(taskId, bean.code, bean.msg);
                    }
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(String response) {
                AppLogger.log("MyHTTP:error", "" + response);
                if (callback == null) {
                    return;
                }
                // A failure text equal to MSG_TIMEOUT_ERROR maps to CODE_TIMEOUT_ERROR; any other
                // text, null included, becomes CODE_NETWORK.
                int code = TextUtils.equals(response, ResponseBean.MSG_TIMEOUT_ERROR) ? ResponseBean.CODE_TIMEOUT_ERROR : ResponseBean.CODE_NETWORK;
                callback.onError(taskId, code, response);
            }
        };
    }

    /**
     * Posts the app name, package, appId and a fixed SDK version string as JSON, with this object
     * as callback, so a successful reply is cached and can start the launcher.
     */
    public void requestSdkInit(String appId) {
        String sdkUrl = UrlConfig.initUrl;
        Context context = QYSdk.getAppContext();
        String appName = AppInfoUtils.getAppName(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", appName);
            jsonObject.put("pkgName", context.getPackageName());
            jsonObject.put("os", 1);
            jsonObject.put("appId", appId);
            jsonObject.put("sdkVersion", "3.2.5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.postJson((10004), sdkUrl, jsonObject.toString(), this);
    }

    /**
     * Sends the same body as requestSdkInit. The inline callback also forwards success (the task
     * id only, not the data) and every error to the given SdkInitCallback, which must not be null
     * because it is called without a check.
     */
    public void requestSdkInitWithCallback(String appId,final SdkInitCallback callback) {
        String sdkUrl = UrlConfig.initUrl;
        Context context = QYSdk.getAppContext();
        String appName = AppInfoUtils.getAppName(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", appName);
            jsonObject.put("pkgName", context.getPackageName());
            jsonObject.put("os", 1);
            jsonObject.put("appId", appId);
            jsonObject.put("sdkVersion", "3.2.5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.postJson((10004), sdkUrl, jsonObject.toString(), new AdRequestCallback() {
            @Override
            public void onSuccess(int taskId, String response) {
                AppLogger.logInfo(TAG, "getSdkInitCallback onSuccess, taskId is: " + taskId);
                if (taskId == (10004)) {
                    SdkInitCache.save(response,SdkInitCache.INIT_CONFIG_KEY);
                    // The launcher is started only once; later successful replies are still saved
                    // but do not run init again.
                    if (!SdkLauncher.initialized){
                        SdkInitBean sdkInitBean = SdkInitBean.parseJson(response);
                        SdkLauncher.init(QYSdk.getAppContext(),sdkInitBean);
                    }
                    callback.onSuccess(taskId);
                }
            }

            @Override
            public void onError(int taskId, int code, String msg) {
                AppLogger.logDetail(TAG, "getSdkInitCallback error, taskId is: " + taskId, " code is: " + code + " msg is: " + msg);
                callback.onError(taskId,code,msg);
            }
        });
    }

    /**
     * The token fields go into the URL query and the device fields into the form body, both under
     * flashTaskId.
     */
    private void requestFlash(String appId, String appSecret, AdRequestCallback callback, int adsLotWidth, int adsLotHeight) {
        String flashUrl = UrlConfig.flashUrl;
        FlashParamsBean bean = FlashParamsBean.getInstance(QYSdk.getAppContext(), appId, appSecret, adsLotWidth, adsLotHeight);
        String dataParam = bean.postParams();
        String urlParam = bean.urlParams();
        String totalUrl = StringUtils.joinUrl(flashUrl, urlParam);
        super.postForm(flashTaskId, totalUrl, dataParam, callback);
    }

    public void requestFlashAd(String appId, String appSecret, int adsLotWidth, int adsLotHeight, AdRequestCallback callback) {
        requestFlash(appId, appSecret, callback, adsLotWidth, adsLotHeight);
    }

    public void requestFlashDefault(String appId, String appSecret, AdRequestCallback callback) {
        // Uses the full screen size as the ad slot, so the slot keys are included whenever the
        // helper reports positive dimensions.
        requestFlash(appId, appSecret, callback, AppHelper.getScreenWidth(), AppHelper.getScreenHeight());
    }

    /**
     * Each URL is requested with a null callback, so the handler only logs the outcome. All the
     * requests share one header map, which carries the user agent when one is available.
     */
    public void reportUrls(String[] args) {
        if (args != null && args.length > 0) {
            Map<String, String> hs = new HashMap<>();
            String ua = DeviceUtils.getUserAgent(QYSdk.getAppContext());
            if (!StringUtils.isEmpty(ua)) {
                hs.put("User-Agent", ua);
            }
            for (String url : args) {
                super.getRequest(reportTaskId, url, hs, null);
            }
        } else {
            AppLogger.log(TAG, "多个数据上报为空");
        }
    }

    public void reportTimeoutUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Map<String, String> headers = new HashMap<>();
            String ua = DeviceUtils.getUserAgent(QYSdk.getAppContext());
            if (!StringUtils.isEmpty(ua)) {
                headers.put("User-Agent", ua);
            }
            super.getRequest(reportTaskId, url, headers, null);
        } else {
            AppLogger.log(TAG, "加载超时上报链接为null");
        }
    }

    /**
     * Behaves like requestFlashAd: both pass width and height straight to requestFlash.
     */
    public void requestFlashAdWithSize(String appId, String appSecret, int adsLotWidth, int adsLotHeight, AdRequestCallback callback) {
        requestFlash(appId, appSecret, callback, adsLotWidth, adsLotHeight);
    }

    /**
     * No size is passed because VideoParamBean takes the ad slot from the screen; the task id is
     * videoTaskId.
     */
    public void requestVideoAd(String appId, String appSecret, AdRequestCallback callback) {
        VideoParamBean videoParamBean = VideoParamBean.getInstance(QYSdk.getAppContext(), appId, appSecret);
        String dataParam = videoParamBean.postParam();
        String urlParam = videoParamBean.urlParams();
        String totalUrl = StringUtils.joinUrl(UrlConfig.videoUrl, urlParam);
        super.postForm(videoTaskId, totalUrl, dataParam, callback);
    }

    public void requestFlashAdWithSizeAlt(String appId, String appSecret, int adsLotWidth, int adsLotHeight, AdRequestCallback callback) {
        requestFlash(appId, appSecret, callback, adsLotWidth, adsLotHeight);
    }

    /**
     * Acts only on the init reply from requestSdkInit (task 10004); other task ids are ignored,
     * and onError below drops failures.
     */
    @Override
    public void onSuccess(int taskId, String response) {
        if (taskId == (10004)) {
            SdkInitCache.save(response,SdkInitCache.INIT_CONFIG_KEY);
            if (!SdkLauncher.initialized) {
                SdkInitBean sdkInitBean = SdkInitBean.parseJson(response);
                SdkLauncher.init(QYSdk.getAppContext(),sdkInitBean);
            }
        }
    }

    @Override
    public void onError(int taskId, int code, String msg) {
    }
}
