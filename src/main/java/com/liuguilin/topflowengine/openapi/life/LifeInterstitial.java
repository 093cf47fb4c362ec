package com.liuguilin.topflowengine.openapi.life;

/** The shown interstitial ad of whichever network served it, handed to the host's listener. */
public class LifeInterstitial {

    public final Object ad;

    public LifeInterstitial(Object ad) {
        this.ad = ad;
    }
}
