/*
 * Drives interstitial loading for one app id. load records the listener, ensures the SDK is
 * initialized and checks the SDK for the app id. It then gets or builds an InterstitialAdapter and
 * asks it to load; when the SDK is not yet initialized, the same steps run from the init callback
 * instead. The adapter is kept across calls and rebuilt only when a different listener object is
 * given. show and destroy act on the kept adapter, and errors reach the current listener when one
 * is set.
 */
package com.calsator.libs.managers;

import android.app.Activity;
import android.content.Context;

import com.calsator.libs.adapters.InterstitialAdapter;
import com.calsator.libs.ads.base.BaseInterstitialAdapter;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.QYInterstitialListener;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.SdkInitCallback;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Interstitial manager.
 */
public class InterstitialManager {
    private BaseInterstitialAdapter currentAdapter;
    private QYInterstitialListener interstitialListener;

    private boolean closeOnShow;
    private String extraData;
    private String appId;
    private String[] backupIds = {""};
    private Context context;

    /**
     * Instantiates a new Interstitial manager.
     *
     * @param context     the context
     * @param appId       the app id
     * @param closeOnShow the close on show
     * @param extraData   the extra data
     */
    public InterstitialManager(Context context, String appId, boolean closeOnShow , String extraData) {
        this.context = context;
        this.appId = appId;
        this.closeOnShow = closeOnShow;
        this.extraData = extraData;
    }

    /**
     * Errors are silently dropped while no listener is set.
     */
    private void dispatchError(int code, String message) {
        if (interstitialListener != null) {
            interstitialListener.onAdError(code, message);
        }
    }

    private void requestLoad() {
        // Loading waits for the init callback, and an init failure reaches the listener through
        // onError with its own code and message.
        ReportRequestManager.getInstance().requestSdkInitWithCallback(SdkLauncher.getAppKey(), new SdkInitCallback() {
            @Override
            public void onSuccess(int taskId) {
                AdError2 error = SdkSelector.checkSdk(appId);
                if (error != null) {
                    dispatchError(error.getCode(), error.getMessage());
                } else {
                    // Selector value 3 here must match the one used in load.
                    SdkWeightTempBean bean = SdkSelector.selectBean(3, backupIds);
                    loadWithBean(bean);
                }
            }

            @Override
            public void onError(int taskId, int code, String message) {
                dispatchError(code, message);
            }
        });
    }

    private void loadWithBean(SdkWeightTempBean bean) {
        currentAdapter = getOrCreateAdapter();
        currentAdapter.load();
    }

    private boolean checkFinishing() {
        // Reports code 10019 and blocks show when the context is a finishing Activity; other
        // contexts always pass.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            dispatchError(10019, AdError2.of(10019).getMessage());
            return true;
        }
        return false;
    }

    private BaseInterstitialAdapter getOrCreateAdapter() {
        // A kept adapter is reused, so its ad object is loaded again rather than rebuilt.
        if (currentAdapter instanceof InterstitialAdapter) {
            // reuse
        } else {
            String codeId = SdkSelector.getKeyById(appId);
            SdkWeightTempBean bean = new SdkWeightTempBean();
            bean.appId = appId;
            bean.codeId = codeId;
            currentAdapter = new InterstitialAdapter(context, bean, closeOnShow, interstitialListener, extraData);
        }
        return currentAdapter;
    }

    /**
     * Show.
     */
    public void show() {
        // Returns silently when no load has built an adapter yet, including while SDK init is
        // still pending after a listener change.
        if (currentAdapter == null) {
            return;
        }
        if (checkFinishing()) {
            return;
        }
        currentAdapter.show();
    }

    /**
     * Load.
     *
     * @param listener the listener
     */
    public void load(QYInterstitialListener listener) {
        // The adapter was built with the old listener, so a new listener object forces a rebuild
        // on the next load step.
        if (listener != interstitialListener) {
            currentAdapter = null;
        }
        this.interstitialListener = listener;
        if (!SdkLauncher.initialized) {
            requestLoad();
            return;
        }

        AdError2 error = SdkSelector.checkSdk(appId);
        if (error != null) {
            dispatchError(error.getCode(), error.getMessage());
            return;
        }

        SdkWeightTempBean bean = SdkSelector.selectBean(3, backupIds);
        loadWithBean(bean);
    }


    /**
     * Destroy.
     */
    public void destroy() {
        if (currentAdapter != null) {
            currentAdapter.destroy();
        }
    }

}
