/*
 * Drives rewarded video loading for one app id. load records the listener, ensures the SDK is
 * initialized and checks the SDK for the app id. It then gets or builds a RewardVideoAdapter and
 * asks it to load; when the SDK is not initialized, these steps run from the init callback. The
 * adapter is kept across calls and rebuilt only for a different listener object, and the user id
 * and orientation given at construction stay with it.
 */
package com.calsator.libs.managers;

import android.content.Context;

import com.calsator.libs.adapters.RewardVideoAdapter;
import com.calsator.libs.ads.base.BaseRewardVideoAdapter;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.QYRewardVideoListener;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.SdkInitCallback;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.sdks.SdkWeightTempBean;
import com.calsator.libs.utils.ScreenOrientation;

/**
 * The type Reward video manager.
 */
public class RewardVideoManager {
    private BaseRewardVideoAdapter currentAdapter;
    private QYRewardVideoListener rewardListener;
    private String appId;
    private String userId;
    private ScreenOrientation screenOrientation;
    private String[] backupIds = {""};
    private Context context;

    /**
     * Instantiates a new Reward video manager.
     *
     * @param context           the context
     * @param appId             the app id
     * @param userId            the user id
     * @param screenOrientation the screen orientation
     */
    public RewardVideoManager(Context context, String appId, String userId, ScreenOrientation screenOrientation) {
        this.context = context;
        this.appId = appId;
        this.userId = userId;
        this.screenOrientation = screenOrientation;
    }

    /**
     * Errors are dropped when no listener is set.
     */
    private void dispatchError(int code, String message) {
        if (rewardListener != null) {
            rewardListener.onAdError(code, message);
        }
    }

    private void requestLoad() {
        // Loading waits for the init callback, and an init failure reaches the listener through
        // onError.
        ReportRequestManager.getInstance().requestSdkInitWithCallback(SdkLauncher.getAppKey(), new SdkInitCallback() {
            @Override
            public void onSuccess(int taskId) {
                AdError2 error = SdkSelector.checkSdk(appId);
                if (error != null) {
                    dispatchError(error.getCode(), error.getMessage());
                } else {
                    // Selector value 5 must match the one in load.
                    SdkWeightTempBean bean = SdkSelector.selectBean(5, backupIds);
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

    private BaseRewardVideoAdapter getOrCreateAdapter() {
        // Reuse keeps the same ad object, so a repeat load with one listener calls loadAd on it
        // again.
        if (currentAdapter instanceof RewardVideoAdapter) {
            // reuse
        } else {
            String codeId = SdkSelector.getKeyById(appId);
            SdkWeightTempBean bean = new SdkWeightTempBean();
            bean.appId = appId;
            bean.codeId = codeId;
            // userId and screenOrientation from this manager's constructor are fixed into the
            // adapter here.
            currentAdapter = new RewardVideoAdapter(context, bean, rewardListener, userId, screenOrientation);
        }
        return currentAdapter;
    }

    /**
     * Show.
     */
    public void show() {
        // Unlike the other managers, there is no finishing-Activity check before show; it only
        // needs an adapter from a prior load.
        if (currentAdapter == null) {
            return;
        }
        currentAdapter.show();
    }

    /**
     * Load.
     *
     * @param listener the listener
     */
    public void load(QYRewardVideoListener listener) {
        // A new listener object clears the adapter, since the adapter forwards events to the
        // listener it was built with.
        if (listener != rewardListener) {
            currentAdapter = null;
        }
        this.rewardListener = listener;
        if (!SdkLauncher.initialized) {
            requestLoad();
            return;
        }

        AdError2 error = SdkSelector.checkSdk(appId);
        if (error != null) {
            dispatchError(error.getCode(), error.getMessage());
            return;
        }

        SdkWeightTempBean bean = SdkSelector.selectBean(5, backupIds);
        loadWithBean(bean);
    }

}
