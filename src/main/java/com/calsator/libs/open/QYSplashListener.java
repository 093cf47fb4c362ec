/*
 * Splash callbacks, separate from QYAdListener: shown, error with code and message, click, and
 * dismissal.
 */
package com.calsator.libs.open;

public interface QYSplashListener {

    /** 开屏已展示 */
    void onAdReady();

    void onAdError(int code, String message);

    void onAdClick();

    /** 开屏结束(跳过、倒计时结束或点击后返回) */
    void onAdDismissed();
}
