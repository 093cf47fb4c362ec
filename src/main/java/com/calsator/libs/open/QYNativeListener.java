package com.calsator.libs.open;

import android.view.View;

public interface QYNativeListener {

    /** 广告数据加载成功 */
    void onAdSuccess();

    /** 广告已展示 */
    void onAdReady();

    void onAdError(int code, String message);

    void onAdClose();

    void onAdClick();

    /** 广告视图已渲染并放入容器 */
    void onRenderSuccess(View view);

    void onRenderFail(int code, String message);
}
