package com.calsator.libs.open;

/**
 * The callbacks the banner, interstitial, native and reward video listeners share.
 */
public interface QYAdListener {

    /** 广告数据加载成功 */
    void onAdSuccess();

    /** 广告已展示(激励视频: 视频开始播放) */
    void onAdReady();

    void onAdError(int code, String message);

    void onAdClose();

    void onAdClick();
}
