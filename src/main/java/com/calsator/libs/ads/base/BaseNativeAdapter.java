package com.calsator.libs.ads.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseNativeAdapter extends BaseAdapter {
    protected final QYNativeListener listener;

    protected BaseNativeAdapter(Context context, SdkWeightTempBean bean, QYNativeListener listener) {
        super(context, bean);
        this.listener = listener;
    }

    public abstract void load(ViewGroup container);

    public abstract void show();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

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

    protected void notifyRenderSuccess(View view) {
        if (listener != null) {
            listener.onRenderSuccess(view);
        }
    }

    protected void notifyRenderFail(int code, String message) {
        if (listener != null) {
            listener.onRenderFail(code, message);
        }
    }
}
