/*
 * A singleton that fetches the device's public address from a fixed endpoint and stores the parsed
 * value in shared preferences under "s_ip_global". The ad parameter builders read that key later.
 * The class is its own callback for the lookup. It also offers a generic GET whose raw body goes
 * to a caller's callback unparsed.
 */
package com.calsator.libs.request;

import android.text.TextUtils;

import com.calsator.libs.http.HttpResponseHandler;
import com.calsator.libs.utils.AppLogger;
import com.calsator.libs.utils.IpParser;
import com.calsator.libs.utils.SharedPrefs;

public class GlobalIpRequest extends BaseRequest implements AdRequestCallback {
    private static volatile GlobalIpRequest instance;

    public final int ipTaskId = 20001;

    private GlobalIpRequest() {

    }

    /**
     * Double-checked locking: the volatile field means other threads see the instance only after
     * it is fully constructed.
     */
    public static GlobalIpRequest getInstance() {
        if (instance == null) {
            synchronized (GlobalIpRequest.class) {
                if (instance == null) {
                    instance = new GlobalIpRequest();
                }
            }
        }
        return instance;
    }

    public void requestUrl(String url, AdRequestCallback callback) {
        // Every call uses task id 20002, and the response body reaches the callback unchanged.
        super.getRequest(20002, url, null, callback);
    }

    public void requestCityIp() {
        String ipUrl = "http://pv.sohu.com/cityjson";
        super.getRequest(ipTaskId, ipUrl, null, this);
    }

    @Override
    public HttpResponseHandler createHandler(final int taskId, final AdRequestCallback callback) {
        return new HttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                // The body is passed on as it is, with no check of a code, msg or data envelope.
                AppLogger.logResult("MyHTTP:success", "" + response);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(taskId, response);
            }

            @Override
            public void onFailure(String response) {
                AppLogger.log("MyHTTP:error", "" + response);
                if (callback == null) {
                    return;
                }
                callback.onError(taskId, ResponseBean.CODE_NETWORK, response);
            }
        };
    }

    @Override
    public void onSuccess(int taskId, String response) {
        if (taskId == ipTaskId) {
            String globalIp = IpParser.parseIp(response);
            // An empty parse result leaves any address stored earlier in place.
            if (!TextUtils.isEmpty(globalIp)) {
                SharedPrefs.getInstance().putString("s_ip_global", globalIp);
            }
        }
    }

    @Override
    public void onError(int taskId, int code, String msg) {
    }
}
