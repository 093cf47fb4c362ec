/*
 * Banner ad callbacks to the host: shown with its LifeBanner, clicked, closed, or failed.
 */
package com.liuguilin.topflowengine.impl.ad;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.openapi.life.LifeBanner;

public interface IBannerListener {

    void onShow(LifeBanner banner);

    void onClick();

    void onClose();

    void onError(ErrorMessage error);
}
