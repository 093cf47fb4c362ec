/*
 * Base for the per-format adapters. It keeps the context, the chosen slot bean and the format's
 * listener, all fixed at construction, and provides notify helpers that pass each event to the
 * listener. Every helper checks the listener for null, so an adapter built without one can still
 * call them all.
 */
package com.calsator.libs.ads.base;

import android.content.Context;

import com.calsator.libs.open.QYAdListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * 各广告形式适配器的公共部分: 上下文、所选广告位和回调
 */
public abstract class BaseAdapter<L extends QYAdListener> {
    protected final Context context;
    protected final SdkWeightTempBean bean;
    /**
     * Typed as L, so each subclass can reach its format's extra callbacks without casts.
     */
    protected final L listener;

    protected BaseAdapter(Context context, SdkWeightTempBean bean, L listener) {
        this.context = context;
        this.bean = bean;
        this.listener = listener;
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
