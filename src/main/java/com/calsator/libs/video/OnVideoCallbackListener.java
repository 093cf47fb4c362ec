package com.calsator.libs.video;

/**
 * 视频播放回调
 */
public interface OnVideoCallbackListener {

    /**
     * 播放进度, 每过一个整百分点回调一次
     *
     * @param total       已播放的百分比 (0-100)
     * @param progress    剩余秒数
     * @param surProgress 视频总秒数
     */
    void onProgress(int total, int progress, int surProgress);

    /** 开始播放 */
    void onStart();

    void onError(String error);

    void onCompletion();

    /** 点击视频 */
    void onClick();

    /** 视频已准备好 */
    void onVideoloadSuccess();

    void onPause();

    void onVideoSize(int width, int height);
}
