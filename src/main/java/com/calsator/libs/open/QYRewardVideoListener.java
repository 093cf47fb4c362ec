package com.calsator.libs.open;

public interface QYRewardVideoListener {

    /** 广告数据加载成功 */
    void onAdSuccess();

    /** 视频开始播放 */
    void onAdReady();

    void onAdError(int code, String message);

    void onAdClose();

    void onAdClick();

    /** 达到奖励条件 */
    void onAdReward();

    void onAdVideoCompletion();
}
