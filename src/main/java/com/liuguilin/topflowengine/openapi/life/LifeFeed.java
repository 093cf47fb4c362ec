package com.liuguilin.topflowengine.openapi.life;

/** The shown feed ad of whichever network served it, handed to the host's listener. */
public class LifeFeed {

    public final Object ad;

    public LifeFeed() {
        this(null);
    }

    public LifeFeed(Object ad) {
        this.ad = ad;
    }
}
