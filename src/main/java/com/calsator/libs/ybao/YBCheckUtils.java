/*
 * Verifies a plugin order with the server and reports the outcome to a listener. check builds a
 * JSON body of appId, order and a timestamp in seconds, then signs it. It URL-encodes those pairs
 * as key=value joined by &, appends &key= and the api key, and takes the uppercase hex MD5 of that
 * string. It then adds the sign and the user id and posts the body through YBHttpRequest. The
 * listener gets checkSuccess only when error is 0 and data.verify is true, and checkFailed
 * otherwise, including on network errors.
 */
package com.calsator.libs.ybao;

import android.util.Log;

import com.calsator.libs.ybao.http.YBHttpRequest;
import com.calsator.libs.ybao.http.YBHttpRequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class YBCheckUtils {
    private static final String TAG = "YBCheckUtils";
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5","6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Returns null for null input or if hashing throws; getBytes uses the platform default
     * charset, so for non-ASCII input the digest depends on that charset.
     */
    private static String MD5(String string) {
        String res = null;
        if (string != null) {
            try {
                MessageDigest md = MessageDigest
                        .getInstance("MD5");
                byte[] strTemp = string.getBytes();
                byte[] mdTemp = md.digest(strTemp);
                res = byteArrayToHexString(mdTemp).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return res;
    }

    /**
     * Each byte becomes two lowercase hex digits: a negative byte is first shifted into 0..255, so
     * -1 becomes 255, which splits into 15 and 15 and gives "ff". The output is twice as long as
     * the input.
     */
    public static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int val = b[i];
            if (val < 0) {
                val += 256;
            }
            int d1 = val / 16;
            int d2 = val % 16;
            resultSb.append(hexDigits[d1] + hexDigits[d2]);
        }
        return resultSb.toString();
    }

    /**
     * apiKey is only mixed into the signature and is never sent itself; isTicket is only passed
     * back to the listener.
     */
    public static void check(int plugInId, String orderId, String appId, String userId, String apiKey, final boolean isTicket, final ICheckResultListener resultListener) {

        String path = "http://yunbao.hoogame.cn/plugin/check?h5Type=" + plugInId;
        JSONObject params = new JSONObject();

        try {
            params.put("appId", appId);
            params.put("order", orderId);
            // Seconds since the epoch, truncated; for example 12345678 ms becomes 12345.
            params.put("ts", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Encodes the pairs in the order the JSONObject iterates its keys; only the three keys
        // present at this point are signed.
        boolean first = true;
        final StringBuilder result = new StringBuilder();
        Iterator<String> it = params.keys();
        while(it.hasNext()){
            String key = it.next();
            Object value = params.opt(key);
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            try {
                result.append(URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(value.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // apiKey is appended without encoding, after the encoded pairs, for example
        // appId=a&order=o&ts=5&key=k.
        result.append("&key=" + apiKey);

        try {
            // sign and userId are added after hashing, so the posted body has five fields while
            // the signature covers three plus the key.
            params.put("sign", MD5(result.toString()));
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        YBHttpRequest.post(path, params, new YBHttpRequestListener() {
            @Override
            public void onException(Exception e) {
                Log.v(TAG, "验证失败 " + e.toString());
                if (resultListener != null) {
                    resultListener.checkFailed(isTicket);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A missing error field reads as 0 and counts as success.
                int error = response.optInt("error");
                if (error == 0) {
                    JSONObject data = null;
                    try {
                        data = response.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        boolean res = data.optBoolean("verify");
                        if (res) {
                            Log.v(TAG, "验证成功 " + data.optJSONObject("reward").toString());
                            if (resultListener != null) {
                                // The listener receives the reward id from the response as its
                                // orderId argument.
                                resultListener.checkSuccess(isTicket, data.optJSONObject("reward").optString("id"));
                            }
                        } else if (resultListener != null) {
                            resultListener.checkFailed(isTicket);
                        }
                    } else if (resultListener != null) {
                        resultListener.checkFailed(isTicket);
                    }
                } else {
                    Log.v(TAG, "验证失败 " + response.optString("errmsg"));
                    if (resultListener != null) {
                        resultListener.checkFailed(isTicket);
                    }
                }
            }
        });

    }

    /**
     * Receives the verification outcome; isTicket echoes the flag given to check, so one
     * implementation can handle both ticket and reward checks.
     */
    public interface ICheckResultListener{
        void checkSuccess(boolean isTicket, String orderId);
        void checkFailed(boolean isTicket);
    }
}
