/*
 * Wraps one MQYRewardVideoAd. The constructor stores the user id and screen orientation, then
 * builds the ad with an inner listener that forwards reward, video completion, click, close,
 * error, ready and success events to the base class. load starts loading and show plays the ad;
 * neither takes a container.
 */
package com.calsator.libs.adapters;

import android.content.Context;

import com.calsator.libs.ads.base.BaseRewardVideoAdapter;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.QYRewardVideoListener;
import com.calsator.libs.opens.MQYRewardVideoAd;
import com.calsator.libs.sdks.SdkWeightTempBean;
import com.calsator.libs.utils.ScreenOrientation;

/**
 * The type Reward video adapter.
 */
public class RewardVideoAdapter extends BaseRewardVideoAdapter {
    private MQYRewardVideoAd rewardVideoAd;
    private String userId;
    private ScreenOrientation screenOrientation;

    /**
     * Instantiates a new Reward video adapter.
     *
     * @param context           the context
     * @param bean              the bean
     * @param listener          the listener
     * @param userId            the user id
     * @param screenOrientation the screen orientation
     */
    public RewardVideoAdapter(Context context, SdkWeightTempBean bean, QYRewardVideoListener listener, String userId, ScreenOrientation screenOrientation) {
        super(context, bean, listener);
        this.userId = userId;
        this.screenOrientation = screenOrientation;
        // userId and screenOrientation go to the ad only here, so assigning these fields
        // afterwards would not reach the ad already built.
        createAd();
    }

    /**
     * Create ad.
     */
    public void createAd() {
        rewardVideoAd = new MQYRewardVideoAd(context, bean.appId, bean.codeId, new QYRewardVideoListener() {

            @Override
            public void onAdReward(){
                // Reward and video completion are two separate callbacks, and each is forwarded on
                // its own.
                notifyReward();
            }

            @Override
            public void onAdVideoCompletion() {
                notifyVideoCompletion();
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
        }, userId, screenOrientation);
    }

    /**
     * Load.
     */
    @Override
    public void load() {
        if (rewardVideoAd != null) {
            rewardVideoAd.loadAd();
        } else {
            // If no ad object exists, load reports code 10010, so it still ends in a callback.
            AdError2 error = AdError2.of(10010);
            notifyError(error.getCode(), error.getMessage());
        }
    }

    /**
     * Show.
     */
    @Override
    public void show() {
        if (rewardVideoAd != null) {
            // Without an ad object, show returns silently, unlike load.
            rewardVideoAd.showAd();
        }
    }

}
