/*
 * Rewrites each non-empty URL through NetUtils.getRealUrl, logs the result and passes it to the
 * parent bridge view. The two shorter constructors chain to the three-argument one, passing the
 * platform webViewStyle attribute looked up by name.
 */
package com.galmetra.ctsdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galmetra.ctlib.common.util.FSLogcat;
import com.galmetra.ctlib.jsbridge.core.CTBridgeWebView;
import com.galmetra.ctsdk.utils.NetUtils;

public class BridgeWebView extends CTBridgeWebView {

    private final String TAG = BridgeWebView.class.getSimpleName();

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle",
                "attr", "android"));
    }

    @Override
    public void loadUrl(String url) {
        // A null or empty URL returns at once, so nothing is loaded or logged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String realUrl = NetUtils.getRealUrl(url);
        FSLogcat.d(TAG, "url -> " + realUrl);
        super.loadUrl(realUrl);
    }
}
