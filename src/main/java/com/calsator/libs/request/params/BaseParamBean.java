/*
 * The base for ad request parameters: it holds an id, a time-based MD5 token and its timestamp,
 * plus string helpers the subclasses share for null handling and URL encoding.
 */
package com.calsator.libs.request.params;

import com.calsator.libs.utils.Md5Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseParamBean implements Serializable {
    public String id;
    public String apiToken;    //md5(id+appSecret+timestamp)
    public long timestamp;

    public static String getString(String data) {
        return data == null ? "" : data;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " is treated like null.
        return str == null || str.trim().length() < 1;
    }

    /**
     * Returns "" for null or blank input, and also if the UTF-8 encoding is rejected.
     */
    public static String urlEncodeStr(String str) {
        if (str != null && str.trim().length() >= 1) {
            try {
                return URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
        return "";
    }

    public void initToken(String id, String appSecret) {
        // One timestamp goes into both the hashed text and the stored field, so the token always
        // matches the timestamp sent beside it. For example, id "a1", secret "s" and time 1000
        // hash "a1s1000".
        long _timestamp = System.currentTimeMillis();
        this.id = getString(id);
        String _appSecret = getString(appSecret);
        String token = Md5Utils.md5(this.id + _appSecret + _timestamp);
        this.apiToken = token;
        this.timestamp = _timestamp;
    }

    /**
     * The values are appended without URL encoding.
     */
    public  String urlParams(){
        StringBuilder builder = new StringBuilder();
        builder.append("id=" + id);
        builder.append("&");
        builder.append("apiToken=" + apiToken);
        builder.append("&");
        builder.append("timestamp=" + timestamp);
        return builder.toString();
    }
}
