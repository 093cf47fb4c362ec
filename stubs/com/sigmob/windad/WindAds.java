package com.sigmob.windad;

import android.content.Context;

/** Stand-in for the Sigmob ad SDK: the SDK start. Ads load only after it. */
public class WindAds {

    private static final WindAds INSTANCE = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }

    public boolean isStarted() {
        return options != null;
    }
}
