package com.calsator.libs.ads.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.calsator.libs.open.QYSplashListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseSplashAdapter extends BaseAdapter {
    protected final QYSplashListener listener;
    protected boolean loaded;
    protected boolean timeout;

    protected BaseSplashAdapter(Activity activity, SdkWeightTempBean bean, QYSplashListener listener) {
        super(activity, bean);
        this.listener = listener;
    }

    public abstract void load(ViewGroup container);

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
