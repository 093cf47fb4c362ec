package com.calsator.libs.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.calsator.libs.ads.base.BaseSplashAdapter;
import com.calsator.libs.open.QYSplashListener;
import com.calsator.libs.opens.MQYSplashAd;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Splash adapter.
 */
public class SplashAdapter extends BaseSplashAdapter {
    private MQYSplashAd splashAd;
    private final String extraData;

    /**
     * Instantiates a new Splash adapter.
     *
     * @param activity  the activity
     * @param bean      the bean
     * @param listener  the listener
     * @param extraData the extra data
     */
    public SplashAdapter(Activity activity, SdkWeightTempBean bean, QYSplashListener listener, String extraData) {
        super(activity, bean, listener);
        this.extraData = extraData;
        createAd();
    }

    /**
     * Create ad.
     */
    public void createAd() {
        splashAd = new MQYSplashAd(context, bean.appId, bean.codeId, extraData);
    }

    /**
     * Load.
     *
     * @param container the container
     */
    @Override
    public void load(ViewGroup container) {
        loaded = false;
        timeout = false;
        if (splashAd != null) {
            splashAd.load(container, listener);
        }
    }

    /**
     * Pause.
     */
    @Override
    public void pause() {
        if (splashAd != null) {
            splashAd.onPause();
        }
    }

    /**
     * Resume.
     */
    @Override
    public void resume() {
        if (splashAd != null) {
            splashAd.onResume();
        }
    }

    /**
     * Destroy.
     */
    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.onDestroy();
        }
    }

}
