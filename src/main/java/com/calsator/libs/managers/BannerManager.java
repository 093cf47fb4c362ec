/*
 * Drives banner loading for one app id. load records the container and listener, makes sure the
 * SDK is initialized and checks the SDK for the app id. It then gets or builds a BannerAdapter and
 * asks it to load; if the SDK is not yet initialized, the same steps run later from an init
 * callback. The adapter is kept between calls and rebuilt only when a different listener is
 * passed, because the listener is fixed when the adapter is built. show, pause and destroy act on
 * that kept adapter, and errors go to the current listener when one is set.
 */
package com.calsator.libs.managers;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.adapters.BannerAdapter;
import com.calsator.libs.ads.base.BaseBannerAdapter;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.AdParameter;
import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.SdkInitCallback;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * The type Banner manager.
 */
public class BannerManager {
    private String appId;
    private boolean isHideClose;
    private AdParameter adParameter;
    private String extraData;
    private BaseBannerAdapter currentAdapter;
    private QYBannerListener bannerListener;
    private String[] backupIds = {""};
    private Context context;
    private ViewGroup container;

    /**
     * Instantiates a new Banner manager.
     *
     * @param context      the context
     * @param appId        the app id
     * @param isHideClose  hide the close button
     * @param adParameter  the ad parameter
     * @param extraData    the extra data
     */
    public BannerManager(Context context, String appId, boolean isHideClose, AdParameter adParameter, String extraData) {
        this.context = context;
        this.appId = appId;
        this.isHideClose = isHideClose;
        this.adParameter = adParameter;
        this.extraData = extraData;
    }

    /**
     * With no listener set, errors are dropped, for example after load(container, null).
     */
    private void dispatchError(int code, String message) {
        if (bannerListener != null) {
            bannerListener.onAdError(code, message);
        }
    }

    private void requestLoad(final ViewGroup container) {
        // The loading steps wait for the init callback. Nothing is loaded until onSuccess runs,
        // and an init failure reaches the listener through onError.
        ReportRequestManager.getInstance().requestSdkInitWithCallback(SdkLauncher.getAppKey(), new SdkInitCallback() {
            @Override
            public void onSuccess(int taskId) {
                AdError2 error = SdkSelector.checkSdk(appId);
                if (error != null) {
                    dispatchError(error.getCode(), error.getMessage());
                } else {
                    // The selector value 2 must match the one in load, so both paths pick the same
                    // kind of bean.
                    SdkWeightTempBean bean = SdkSelector.selectBean(2, backupIds);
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
        currentAdapter.load(container);
    }

    private boolean checkFinishing() {
        // Only an Activity can be finishing, so for any other context this check always passes. A
        // finishing Activity gets code 10019 and show stops.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            dispatchError(10019, AdError2.of(10019).getMessage());
            return true;
        }
        return false;
    }

    private BaseBannerAdapter getOrCreateAdapter() {
        // Reuse keeps the same ad object, so repeated loads with one listener call loadAd on it
        // again.
        if (currentAdapter instanceof BannerAdapter) {
            // reuse
        } else {
            // codeId is looked up from the app id each time an adapter is built.
            String codeId = SdkSelector.getKeyById(appId);
            SdkWeightTempBean bean = new SdkWeightTempBean();
            bean.appId = appId;
            bean.codeId = codeId;
            currentAdapter = new BannerAdapter(context, bean, bannerListener, isHideClose, adParameter, extraData);
        }
        return currentAdapter;
    }

    /**
     * Show.
     */
    public void show() {
        // There is nothing to show until a load has built an adapter.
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
    public void load(ViewGroup container, QYBannerListener listener) {
        this.container = container;
        // The adapter keeps the listener it was built with, so a different listener object clears
        // it and the next step builds a new one. For example, load(c, L1) twice reuses one
        // adapter, then load(c, L2) builds another.
        if (listener != bannerListener) {
            currentAdapter = null;
        }
        this.bannerListener = listener;
        if (!SdkLauncher.initialized) {
            requestLoad(container);
            return;
        }

        AdError2 error = SdkSelector.checkSdk(appId);
        if (error != null) {
            dispatchError(error.getCode(), error.getMessage());
            return;
        }

        SdkWeightTempBean bean = SdkSelector.selectBean(2, backupIds);
        loadWithBean(container, bean);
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
     * Destroy.
     */
    public void destroy() {
        if (currentAdapter != null) {
            currentAdapter.destroy();
        }
    }

}
