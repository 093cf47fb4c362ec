package com.galmetra.ctlib.jsbridge.core;

import android.content.Context;
import android.webkit.WebView;

/** A plain WebView (no bridge) for outside pages such as ads. */
public class SSWebView extends WebView {

    public SSWebView(Context context) {
        super(context);
    }
}
