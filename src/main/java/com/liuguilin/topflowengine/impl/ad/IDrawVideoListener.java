package com.liuguilin.topflowengine.impl.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;

/** Draw video ads come from the CSJ network only: the shown ad is its express ad. */
public interface IDrawVideoListener {

    void onShow(TTNativeExpressAd ad);

    void onClick();

    void onError(ErrorMessage error);
}
