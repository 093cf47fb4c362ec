package com.calsator.libs.ads.base;

import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseBannerAdapter extends BaseAdapter {
    protected final QYBannerListener listener;

    protected BaseBannerAdapter(Context context, SdkWeightTempBean bean, QYBannerListener listener) {
        super(context, bean);
        this.listener = listener;
    }

    public abstract void load(ViewGroup container);

    public abstract void show();

    public abstract void pause();

    protected void notifySuccess() {
        if (listener != null) {
            listener.onAdSuccess();
        }
    }

    protected void notifyReady() {
        if (listener != null) {
            listener.onAdReady();
        }
    }

    protected void notifyError(int code, String message) {
        if (listener != null) {
            listener.onAdError(code, message);
        }
    }

    protected void notifyClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    protected void notifyClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
