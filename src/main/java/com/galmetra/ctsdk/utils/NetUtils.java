package com.galmetra.ctsdk.utils;

import android.net.Uri;
import android.util.Pair;

import java.util.List;

public class NetUtils {

    /**
     * The address to load for url: blanks trimmed, and "http://" put before an address written
     * without a scheme (e.g. "www.example.com/a").
     */
    public static String getRealUrl(String url) {
        String realUrl = url.trim();
        if (!realUrl.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            realUrl = "http://" + realUrl;
        }
        return realUrl;
    }

    /** url with each pair appended as a query parameter. */
    public static String getUrl(String url, List<Pair<String, String>> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Pair<String, String> param : params) {
            builder.appendQueryParameter(param.first, param.second);
        }
        return builder.build().toString();
    }
}
