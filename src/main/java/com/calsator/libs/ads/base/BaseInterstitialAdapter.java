package com.calsator.libs.ads.base;

import android.content.Context;

import com.calsator.libs.open.QYInterstitialListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseInterstitialAdapter extends BaseAdapter {
    protected final QYInterstitialListener listener;

    protected BaseInterstitialAdapter(Context context, SdkWeightTempBean bean, QYInterstitialListener listener) {
        super(context, bean);
        this.listener = listener;
    }

    public abstract void load();

    public abstract void show();

    /** 广告页自己关闭, 无需释放 */
    public void destroy() {
    }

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
