package com.sigmob.windad.Splash;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK: a splash request. */
public class WindSplashAdRequest {

    final String placementId;

    /**
     * Drops userId and options; the real request keeps them.
     */
    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setDisableAutoHideAd(boolean disable) {
    }

    public void setFetchDelay(int seconds) {
    }

    public void setAppTitle(String title) {
    }

    public void setAppDesc(String desc) {
    }
}
