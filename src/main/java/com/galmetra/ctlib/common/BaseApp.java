package com.galmetra.ctlib.common;

import android.app.Application;
import android.content.Context;

public class BaseApp extends Application {

    public static Context mContext;
    private static BaseApp app;

    public static BaseApp get() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mContext = this;
    }
}
