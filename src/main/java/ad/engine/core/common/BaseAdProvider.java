package ad.engine.core.common;

import ad.engine.core.entity.SdkInitConfig;

import android.app.Application;

/** Base of the network providers: each starts its network in init with its network's config. */
public abstract class BaseAdProvider {

    /** Handed to the QY banner: true hides its close button. */
    public boolean hideClose;

    public void init(Application application, SdkInitConfig.PlatformConfig config, boolean debug) {
    }
}
