package com.calsator.libs.open;

public interface QYInterstitialListener {

    /** 广告数据加载成功 */
    void onAdSuccess();

    /** 广告已展示 */
    void onAdReady();

    void onAdError(int code, String message);

    void onAdClose();

    void onAdClick();
}
