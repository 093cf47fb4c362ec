/*
 * Drives splash loading for one app id and Activity. load records the listener, ensures the SDK is
 * initialized and checks the SDK for the app id. It then gets or builds a SplashAdapter and loads
 * it into the given container; when the SDK is not initialized, the init callback captures the
 * container and uses it there. The adapter is kept across calls and rebuilt only for a different
 * listener object. There is no show method, and pause, resume and destroy act on the kept adapter.
 */
package com.calsator.libs.managers;

import android.app.Activity;
import android.view.ViewGroup;

import com.calsator.libs.adapters.SplashAdapter;
import com.calsator.libs.ads.base.BaseSplashAdapter;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.QYSplashListener;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.SdkInitCallback;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Splash manager.
 */
public class SplashManager {
    private String appId;
    private String extraData;
    private Activity activity;
    private BaseSplashAdapter currentAdapter;
    private QYSplashListener splashListener;

    private String[] backupIds = {""};

    /**
     * Instantiates a new Splash manager.
     *
     * @param activity  the activity
     * @param appId     the app id
     * @param extraData the extra data
     */
    public SplashManager(Activity activity, String appId, String extraData) {
        this.activity = activity;
        this.appId = appId;
        this.extraData = extraData;
    }

    /**
     * Errors are dropped when no listener is set.
     */
    private void dispatchError(int code, String message) {
        if (splashListener != null) {
            splashListener.onAdError(code, message);
        }
    }

    private void requestLoad(final ViewGroup container) {
        // Loading waits for the init callback, and an init failure reaches the listener through
        // onError.
        ReportRequestManager.getInstance().requestSdkInitWithCallback(SdkLauncher.getAppKey(), new SdkInitCallback() {
            @Override
            public void onSuccess(int taskId) {
                AdError2 error = SdkSelector.checkSdk(appId);
                if (error != null) {
                    dispatchError(error.getCode(), error.getMessage());
                } else {
                    // Selector value 1 must match the one in load.
                    SdkWeightTempBean bean = SdkSelector.selectBean(1, backupIds);
                    loadWithBean(container, bean);
                }
            }

            @Override
            public void onError(int taskId, int code, String message) {
                dispatchError(code, message);
            }
        });
    }

    private void loadWithBean(ViewGroup container, SdkWeightTempBean bean) {
        currentAdapter = getOrCreateAdapter();
        // The container goes straight to the adapter's load, which hands it and the adapter's
        // listener to the splash ad.
        currentAdapter.load(container);
    }

    private BaseSplashAdapter getOrCreateAdapter() {
        // A kept adapter is reused, so a repeat load with the same listener loads the same splash
        // ad again.
        if (currentAdapter instanceof SplashAdapter) {
            // reuse
        } else {
            String codeId = SdkSelector.getKeyById(appId);
            SdkWeightTempBean bean = new SdkWeightTempBean();
            bean.appId = appId;
            bean.codeId = codeId;
            // Needs an Activity rather than any Context, because the SplashAdapter constructor
            // takes one.
            currentAdapter = new SplashAdapter(activity, bean, splashListener, extraData);
        }
        return currentAdapter;
    }

    /**
     * Pause.
     */
    public void pause() {
        if (currentAdapter != null) {
            currentAdapter.pause();
        }
    }

    /**
     * Resume.
     */
    public void resume() {
        if (currentAdapter != null) {
            currentAdapter.resume();
        }
    }

    /**
     * Destroy.
     */
    public void destroy() {
        if (currentAdapter != null) {
            currentAdapter.destroy();
        }
    }

    /**
     * Load.
     *
     * @param container the container
     * @param listener  the listener
     */
    public void load(final ViewGroup container, QYSplashListener listener) {
        // A different listener object clears the adapter, since the adapter passes the listener it
        // was built with to the splash ad.
        if (listener != splashListener) {
            currentAdapter = null;
        }
        this.splashListener = listener;
        if (!SdkLauncher.initialized) {
            requestLoad(container);
            return;
        }

        AdError2 error = SdkSelector.checkSdk(appId);
        if (error != null) {
            dispatchError(error.getCode(), error.getMessage());
            return;
        }

        SdkWeightTempBean bean = SdkSelector.selectBean(1, backupIds);
        loadWithBean(container, bean);
    }

}
