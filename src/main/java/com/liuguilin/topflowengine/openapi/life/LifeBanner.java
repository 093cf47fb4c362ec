package com.liuguilin.topflowengine.openapi.life;

/** The shown banner ad of whichever network served it, handed to the host's listener. */
public class LifeBanner {

    public final Object ad;

    public LifeBanner(Object ad) {
        this.ad = ad;
    }
}
