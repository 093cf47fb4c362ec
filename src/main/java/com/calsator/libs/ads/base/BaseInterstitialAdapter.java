/*
 * Interstitial contract: load, then show, with no container argument. destroy does nothing by
 * default, and subclasses may override it.
 */
package com.calsator.libs.ads.base;

import android.content.Context;

import com.calsator.libs.open.QYInterstitialListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseInterstitialAdapter extends BaseAdapter<QYInterstitialListener> {
    protected BaseInterstitialAdapter(Context context, SdkWeightTempBean bean, QYInterstitialListener listener) {
        super(context, bean, listener);
    }

    public abstract void load();

    public abstract void show();

    /** 广告页自己关闭, 无需释放 */
    public void destroy() {
    }
}
