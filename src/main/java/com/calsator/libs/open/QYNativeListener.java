/*
 * Native callbacks: the shared ones, plus render success with the placed view and render failure.
 */
package com.calsator.libs.open;

import android.view.View;

public interface QYNativeListener extends QYAdListener {

    /** 广告视图已渲染并放入容器 */
    void onRenderSuccess(View view);

    void onRenderFail(int code, String message);
}
