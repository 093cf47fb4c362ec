package com.qq.e.comm.managers;

import android.content.Context;

/** Stand-in for the YLH (GDT) ad SDK: the SDK start. Ads load only after initWith. */
public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }
}
