/*
 * Every constructor passes its context through compatContext, which on API 21 and 22 swaps it for
 * a configuration context built from an empty Configuration and returns it unchanged on every
 * other level.
 */
package com.dalteren.yunbao.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class YbWebView extends WebView {

    public static Context compatContext(Context ctx){
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // only API 21-22 get a fresh configuration context
        if(sdkInt < android.os.Build.VERSION_CODES.LOLLIPOP || sdkInt >= android.os.Build.VERSION_CODES.M){
            return ctx;
        }
        // createConfigurationContext exists from API 17, below the only levels that reach this
        // line.
        return ctx.createConfigurationContext(new Configuration());
    }
    public YbWebView(Context ctx){
        super(compatContext(ctx));
    }
    public YbWebView(Context ctx, AttributeSet attributeSet){
        super(compatContext(ctx), attributeSet);
    }

    public YbWebView(Context ctx, AttributeSet attrs, int defStyleAttr){
        super(compatContext(ctx), attrs, defStyleAttr);
    }
}
