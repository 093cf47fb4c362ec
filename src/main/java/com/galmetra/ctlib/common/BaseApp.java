/*
 * An Application subclass that, when the process starts, publishes itself through static fields
 * and then sets up shared services in a fixed order: preferences, app folders, crash handling,
 * network monitor.
 */
package com.galmetra.ctlib.common;

import android.app.Application;
import android.content.Context;

import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.R;
import com.galmetra.ctlib.common.net.observer.FSNetMonitor;
import com.galmetra.ctlib.common.util.Preference;

public class BaseApp extends Application {

    public static Context mContext;
    private static BaseApp app;

    public static BaseApp get() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are set before any init call, so code reached from those calls, such
        // as ToastUtil reading mContext, already finds them.
        app = this;
        mContext = this;
        Preference.instance().init(this);
        // The folders come first: CrashCore only logs to the crash folder if it exists.
        AppFileManager.init(this, getString(R.string.app_name));
        CrashCore.instance().init(this, false, "com.galmetra");
        FSNetMonitor.getInstance().init(this);
    }
}
