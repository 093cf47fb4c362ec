/*
 * Wraps one MQYInterstitialAd. The constructor saves the close-on-show flag and extra data, then
 * builds the ad with an inner listener that forwards click, close, error, ready and success events
 * to the base class. load starts loading, and show displays the ad using the saved flag.
 */
package com.calsator.libs.adapters;

import android.content.Context;

import com.calsator.libs.ads.base.BaseInterstitialAdapter;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.QYInterstitialListener;
import com.calsator.libs.opens.MQYInterstitialAd;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Interstitial adapter.
 */
public class InterstitialAdapter extends BaseInterstitialAdapter {
    private final boolean closeOnShow;
    private final String extraData;
    private MQYInterstitialAd interstitialAd;

    /**
     * Instantiates a new Interstitial adapter.
     *
     * @param context     the context
     * @param bean        the bean
     * @param closeOnShow the close on show
     * @param listener    the listener
     * @param extraData   the extra data
     */
    public InterstitialAdapter(Context context, SdkWeightTempBean bean, boolean closeOnShow, QYInterstitialListener listener, String extraData) {
        super(context, bean, listener);
        this.closeOnShow = closeOnShow;
        this.extraData = extraData;
        // Must follow the field assignments, since createAd passes extraData to the ad.
        createAd();
    }

    /**
     * Create ad.
     */
    public void createAd() {
        interstitialAd = new MQYInterstitialAd(context, bean.appId, bean.codeId, new QYInterstitialListener() {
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
        }, extraData);
    }

    /**
     * Load.
     */
    @Override
    public void load() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        } else {
            // With no ad object, load reports code 10010 through the same error path the ad uses,
            // so the caller still gets a result.
            AdError2 error = AdError2.of(10010);
            notifyError(error.getCode(), error.getMessage());
        }
    }

    /**
     * Show.
     */
    @Override
    public void show() {
        // Without an ad object, show does nothing and reports no error, unlike load.
        if (interstitialAd != null) {
            // closeOnShow is fixed at construction, so changing it needs a new adapter.
            interstitialAd.showAd(closeOnShow);
        }
    }
}
