/*
 * Interstitial ad callbacks to the host: shown with its LifeInterstitial, clicked, closed, or
 * failed with an ErrorMessage.
 */
package com.liuguilin.topflowengine.impl.ad;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.openapi.life.LifeInterstitial;

public interface IInterstitialListener {

    void onShow(LifeInterstitial interstitial);

    void onClick();

    void onClose();

    void onError(ErrorMessage error);
}
