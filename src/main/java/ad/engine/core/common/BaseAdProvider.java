package ad.engine.core.common;

import ad.engine.core.entity.SdkInitConfig;

import android.app.Application;

/** Base of the network providers: each keeps the application and its network's config. */
public abstract class BaseAdProvider {

    public Application application;
    public SdkInitConfig.PlatformConfig config;
    public boolean debug;
    /** Handed to the QY banner: true hides its close button. */
    public boolean adSize;

    public void init(Application application, SdkInitConfig.PlatformConfig config, boolean debug) {
        this.application = application;
        this.config = config;
        this.debug = debug;
    }
}
