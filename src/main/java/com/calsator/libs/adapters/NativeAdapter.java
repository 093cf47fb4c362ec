/*
 * Wraps one MQYNativeAd. The constructor stores express mode, ad parameters and extra data, then
 * builds the ad with an inner listener that forwards render success or failure, click, close,
 * error, ready and success events to the base class. load keeps the container and starts loading,
 * and show places the ad in that container. pause, resume and destroy pass lifecycle calls on to
 * the ad.
 */
package com.calsator.libs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsator.libs.ads.base.BaseNativeAdapter;
import com.calsator.libs.open.AdParameter;
import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.opens.MQYNativeAd;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Native adapter.
 */
public class NativeAdapter extends BaseNativeAdapter {
    private final AdParameter adParameter;
    private final String extraData;
    private MQYNativeAd nativeAd;
    private ViewGroup container;
    /**
     * The constructor always overwrites this initial true with its expressMode argument before
     * createAd reads it.
     */
    private boolean expressMode = true;

    /**
     * Instantiates a new Native adapter.
     *
     * @param context      the context
     * @param bean         the bean
     * @param listener     the listener
     * @param expressMode  the express mode
     * @param adParameter  the ad parameter
     * @param extraData    the extra data
     */
    public NativeAdapter(Context context, SdkWeightTempBean bean, QYNativeListener listener, boolean expressMode, AdParameter adParameter, String extraData) {
        super(context, bean, listener);
        this.expressMode = expressMode;
        this.adParameter = adParameter;
        this.extraData = extraData;
        // Runs after the three fields are set, because createAd passes expressMode, adParameter
        // and extraData to the ad.
        createAd();
    }

    /**
     * Create ad.
     */
    public void createAd() {
        nativeAd = new MQYNativeAd(context, bean.appId, bean.codeId, new QYNativeListener() {
            @Override
            public void onRenderSuccess(View v) {
                notifyRenderSuccess(v);
            }

            @Override
            public void onRenderFail(int code, String message) {
                notifyRenderFail(code, message);
            }

            @Override
            public void onAdClick() {
                notifyClick();
            }

            @Override
            public void onAdClose() {
                notifyClose();
            }

            @Override
            public void onAdError(int code, String message) {
                notifyError(code, message);
            }

            @Override
            public void onAdReady() {
                notifyReady();
            }

            @Override
            public void onAdSuccess() {
                notifySuccess();
            }
        }, expressMode, adParameter, extraData);
    }

    /**
     * Load.
     *
     * @param container the container
     */
    @Override
    public void load(ViewGroup container) {
        // Saved for show. The ad itself loads without a container, and its view only goes into one
        // when show passes this field.
        this.container = container;
        if (nativeAd != null) {
            nativeAd.loadAd();
        }
    }

    /**
     * Show.
     */
    @Override
    public void show() {
        // Like load, show silently does nothing if no ad object exists, and no error is reported.
        if (nativeAd != null) {
            nativeAd.showAd(container);
        }
    }

    /**
     * Pause.
     */
    @Override
    public void pause() {
        // Lifecycle calls are only forwarded; the adapter keeps no paused state of its own.
        if (nativeAd != null) {
            nativeAd.onPause();
        }
    }

    /**
     * Resume.
     */
    @Override
    public void resume() {
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

    /**
     * Destroy.
     */
    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.onDestroy();
        }
    }
}
