/*
 * Banner contract: load places the ad into the given container, and show, pause and destroy drive
 * it from there. The success, error, click and close helpers come from the base.
 */
package com.calsator.libs.ads.base;

import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseBannerAdapter extends BaseAdapter<QYBannerListener> {
    protected BaseBannerAdapter(Context context, SdkWeightTempBean bean, QYBannerListener listener) {
        super(context, bean, listener);
    }

    public abstract void load(ViewGroup container);

    public abstract void show();

    public abstract void pause();

    public abstract void destroy();
}
