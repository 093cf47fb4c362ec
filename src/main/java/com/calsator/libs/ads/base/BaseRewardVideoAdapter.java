package com.calsator.libs.ads.base;

import android.content.Context;

import com.calsator.libs.open.QYRewardVideoListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseRewardVideoAdapter extends BaseAdapter {
    protected final QYRewardVideoListener listener;

    protected BaseRewardVideoAdapter(Context context, SdkWeightTempBean bean, QYRewardVideoListener listener) {
        super(context, bean);
        this.listener = listener;
    }

    public abstract void load();

    public abstract void show();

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

    protected void notifyReward() {
        if (listener != null) {
            listener.onAdReward();
        }
    }

    protected void notifyVideoCompletion() {
        if (listener != null) {
            listener.onAdVideoCompletion();
        }
    }
}
