/*
 * Drives native ad loading for one app id. load stores the container and listener, ensures the SDK
 * is initialized and checks the SDK for the app id. It then gets or builds a NativeAdapter and has
 * it load into the stored container; when the SDK is not initialized, these steps run from the
 * init callback. The adapter is kept across calls and rebuilt only for a different listener
 * object. show, pause, resume and destroy act on it, and errors go to the current listener if one
 * is set.
 */
package com.calsator.libs.managers;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.adapters.NativeAdapter;
import com.calsator.libs.ads.base.BaseNativeAdapter;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.AdParameter;
import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.SdkInitCallback;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Native manager.
 */
public class NativeManager {
    private String appId;
    private AdParameter adParameter;
    private String extraData;
    private BaseNativeAdapter currentAdapter;
    private QYNativeListener nativeListener;
    /**
     * Set by load and read by loadWithBean, including from the init callback, so that callback
     * uses the latest container passed to load.
     */
    private ViewGroup container;

    private String[] backupIds = {""};
    private Context context;

    /**
     * Instantiates a new Native manager.
     *
     * @param context      the context
     * @param appId        the app id
     * @param adParameter  the ad parameter
     * @param extraData    the extra data
     */
    public NativeManager(Context context, String appId, AdParameter adParameter, String extraData) {
        this.context = context;
        this.appId = appId;
        this.adParameter = adParameter;
        this.extraData = extraData;
    }

    /**
     * Errors are dropped when no listener is set.
     */
    private void dispatchError(int code, String message) {
        if (nativeListener != null) {
            nativeListener.onAdError(code, message);
        }
    }

    private void loadWithBean(SdkWeightTempBean bean) {
        currentAdapter = getOrCreateAdapter();
        // The adapter stores this container and later shows the ad into it.
        currentAdapter.load(container);
    }

    private void requestLoad() {
        // Loading waits for the init callback, and init failures reach the listener through
        // onError.
        ReportRequestManager.getInstance().requestSdkInitWithCallback(SdkLauncher.getAppKey(), new SdkInitCallback() {
            @Override
            public void onSuccess(int taskId) {
                AdError2 error = SdkSelector.checkSdk(appId);
                if (error != null) {
                    dispatchError(error.getCode(), error.getMessage());
                } else {
                    // Selector value 4 must match the one in load.
                    SdkWeightTempBean bean = SdkSelector.selectBean(4, backupIds);
                    loadWithBean(bean);
                }
            }

            @Override
            public void onError(int taskId, int code, String message) {
                dispatchError(code, message);
            }
        });
    }

    private BaseNativeAdapter getOrCreateAdapter() {
        // A kept adapter and its ad object are reused, so a repeat load calls loadAd on the same
        // ad.
        if (currentAdapter instanceof NativeAdapter) {
            // reuse
        } else {
            String codeId = SdkSelector.getKeyById(appId);
            SdkWeightTempBean bean = new SdkWeightTempBean();
            bean.appId = appId;
            bean.codeId = codeId;
            // Native adapters from this manager are always built with express mode off.
            currentAdapter = new NativeAdapter(context, bean, nativeListener, false, adParameter, extraData);
        }
        return currentAdapter;
    }

    private boolean checkFinishing() {
        // Only a finishing Activity blocks show, with error code 10019; other contexts always
        // pass.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            dispatchError(10019, AdError2.of(10019).getMessage());
            return true;
        }
        return false;
    }

    /**
     * Show.
     */
    public void show() {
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
     * @param container the container
     * @param listener  the listener
     */
    public void load(ViewGroup container, QYNativeListener listener) {
        this.container = container;
        // The old adapter holds the old listener, so a new listener object clears it. For example,
        // load(c, L1) twice reuses one adapter, while load(c, L2) then builds another.
        if (listener != nativeListener) {
            currentAdapter = null;
        }
        this.nativeListener = listener;
        if (!SdkLauncher.initialized) {
            requestLoad();
            return;
        }

        AdError2 error = SdkSelector.checkSdk(appId);
        if (error != null) {
            dispatchError(error.getCode(), error.getMessage());
            return;
        }

        SdkWeightTempBean bean = SdkSelector.selectBean(4, backupIds);
        loadWithBean(bean);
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

}
