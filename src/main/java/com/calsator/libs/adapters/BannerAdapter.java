/*
 * Wraps one MQYBannerAd for the banner flow. The constructor stores the options and builds the ad
 * at once, and each ad event goes through the base class's notify methods. load keeps the
 * container and starts loading. show later puts the ad into that same container, so load must run
 * before show. destroy hands cleanup to the ad object.
 */
package com.calsator.libs.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.ads.base.BaseBannerAdapter;
import com.calsator.libs.open.AdParameter;
import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.opens.MQYBannerAd;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Banner adapter.
 */
public class BannerAdapter extends BaseBannerAdapter {
    private final AdParameter adParameter;
    private MQYBannerAd bannerAd;
    private final String extraData;
    private ViewGroup container;
    private final boolean isHideClose;

    /**
     * Instantiates a new Banner adapter.
     *
     * @param context      the context
     * @param bean         the bean
     * @param listener     the listener
     * @param isHideClose  hide the close button
     * @param adParameter  the ad parameter
     * @param extraData    the extra data
     */
    public BannerAdapter(Context context, SdkWeightTempBean bean, QYBannerListener listener, boolean isHideClose , AdParameter adParameter , String extraData) {
        super(context, bean, listener);
        this.adParameter = adParameter;
        this.isHideClose = isHideClose;
        this.extraData = extraData;
        // createAd reads adParameter, isHideClose and extraData, so it must run after they are
        // set; moving it higher would pass null and false to the ad.
        createAd();
    }

    /**
     * Create ad.
     */
    public void createAd() {
        // The ad receives this inner listener, not the caller's listener, so every event passes
        // through the base class before it reaches the caller.
        bannerAd = new MQYBannerAd(context, bean.appId, bean.codeId, new QYBannerListener() {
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
        }, isHideClose, adParameter, extraData);
    }

    /**
     * Load.
     *
     * @param container the container
     */
    @Override
    public void load(ViewGroup container) {
        // Kept for show, which passes this container to showAd; calling show before any load
        // passes null.
        this.container = container;
        if (bannerAd != null) {
            bannerAd.loadAd();
        }
    }

    /**
     * Show.
     */
    @Override
    public void show() {
        if (bannerAd != null) {
            bannerAd.showAd(container);
        }
    }

    /**
     * Pause.
     */
    @Override
    public void pause() {

    }

    /**
     * Destroy.
     */
    @Override
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
    }
}
