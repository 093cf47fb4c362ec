package com.galmetra.ctlib.common.util;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtils {

    public static String safe(String text) {
        return text == null ? "" : text;
    }

    /** The server part of url (scheme and authority, e.g. "http://host:8080"), or "" when it has none. */
    public static String getServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }
}
