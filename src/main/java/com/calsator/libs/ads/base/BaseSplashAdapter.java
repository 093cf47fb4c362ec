/*
 * Abstract base for one splash ad source. The constructor keeps the activity as the context,
 * together with the weight bean and the host's splash listener. Subclasses implement load into a
 * container and the pause, resume and destroy hooks. Two protected flags start false.
 */
package com.calsator.libs.ads.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.open.QYSplashListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseSplashAdapter {
    protected final Context context;
    protected final SdkWeightTempBean bean;
    protected final QYSplashListener listener;
    protected boolean loaded;
    protected boolean timeout;

    protected BaseSplashAdapter(Activity activity, SdkWeightTempBean bean, QYSplashListener listener) {
        this.context = activity;
        this.bean = bean;
        this.listener = listener;
    }

    public abstract void load(ViewGroup container);

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
