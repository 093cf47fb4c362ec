/*
 * Base activity for the library's screens: on creation it registers itself with ActivityManager,
 * tints the status bar and hands itself to CTWebViewUtils.initJs as the JS bridge, along with a
 * progress dialog. It tracks one loading dialog at a time, built by BaseCustomDialog, and in
 * onDestroy it closes that dialog and unregisters itself. Bridge handlers are stored by name in
 * messageHandlers and looked up by callHandler. registerHandler wraps them in
 * OnDelayedBridgeHandler, while registerSimultHandler stores them as given.
 */
package com.galmetra.ctlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galmetra.ctlib.R;
import com.galmetra.ctlib.common.ActivityManager;
import com.galmetra.ctlib.jsbridge.CTWebViewUtils;
import com.galmetra.ctlib.jsbridge.core.BridgeHandler;
import com.galmetra.ctlib.jsbridge.core.CallBackFunction;
import com.galmetra.ctlib.jsbridge.core.IBridge;
import com.galmetra.ctlib.jsbridge.core.OnDelayedBridgeHandler;
import com.galmetra.ctlib.widget.BaseCustomDialog;
import com.galmetra.ctlib.widget.MyProgressDialog;
import com.galmetra.ctlib.widget.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity基类
 */

public class BaseActivity extends FragmentActivity implements IBridge {
    protected Context mContext;
    private MyProgressDialog mProgressDialog;


    /**
     * Keyed by handler name. A second registration under the same name replaces the first.
     */
    protected Map<String, BridgeHandler> messageHandlers = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.get().add(this);
        applyKitKatTranslucency();

        // Passes this activity as the IBridge, so any handler initJs registers ends up in
        // messageHandlers.
        CTWebViewUtils.initJs(this, null, this, mProgressDialog = new MyProgressDialog(this, "提交中..."));
    }


    public void applyKitKatTranslucency() {
        // The status bar colour is applied only on versions newer than KitKat. On KitKat and older
        // the window is left as it is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.ct_lib_colorPrimaryDark), 80);
            StatusBarUtil.setDefalutSystemUiVisibility(getWindow());
        }
    }


    /**
     * Set in onDestroy and never cleared, so late callbacks can check isDestory before touching
     * the UI.
     */
    private boolean isDestory;
    private Dialog dialog;

    public void showLoading() {
        try {
            // Any previous loading dialog is dismissed first so only one is tracked in dialog.
            // Otherwise the earlier one would stay on screen with no reference left to close it.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = BaseCustomDialog.getInstance(this).loadingPrompt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading(String data, Boolean cancelable) {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = BaseCustomDialog.getInstance(this).loadingPrompt(data, cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses but keeps the reference in dialog. The next showLoading dismisses it again before
     * replacing it.
     */
    public void hideLoading() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public boolean isDestory() {
        return isDestory;
    }

    @Override
    protected void onDestroy() {
        // The flag is set and the loading dialog closed before super.onDestroy, so the dialog is
        // gone before its window.
        isDestory = true;
        hideLoading();
        ActivityManager.get().remove(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture picker that initJs's upload handler started answers here.
        if (CTWebViewUtils.getTakeGalleryOrCamera() != null) {
            CTWebViewUtils.getTakeGalleryOrCamera().onActivityResult(requestCode, resultCode, data, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            // A null handler is ignored and leaves any earlier entry under that name in place.
            messageHandlers.put(handlerName, new OnDelayedBridgeHandler(handler));
        }
    }

    @Override
    public void registerSimultHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }


    @Override
    public void callHandler(String url, String data, CallBackFunction function) {
        // The url argument is used directly as the handler-name key. With no match the callback is
        // still answered, with an empty string.
        BridgeHandler handler = messageHandlers.get(url);
        if (handler != null) {
            handler.handler(data, function);
        } else {
            function.onCallBack("");
        }
    }
}
