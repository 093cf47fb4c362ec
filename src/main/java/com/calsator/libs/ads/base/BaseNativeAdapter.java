/*
 * Native ad contract with the fullest lifecycle: load into a container, then show, pause, resume
 * and destroy, plus two render helpers for the listener.
 */
package com.calsator.libs.ads.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseNativeAdapter extends BaseAdapter<QYNativeListener> {
    protected BaseNativeAdapter(Context context, SdkWeightTempBean bean, QYNativeListener listener) {
        super(context, bean, listener);
    }

    public abstract void load(ViewGroup container);

    public abstract void show();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    /**
     * Passes the rendered view to the listener. Like the base helpers, it does nothing when no
     * listener was given.
     */
    protected void notifyRenderSuccess(View view) {
        if (listener != null) {
            listener.onRenderSuccess(view);
        }
    }

    /**
     * Reports a render failure through its own callback, apart from the load error sent by
     * notifyError.
     */
    protected void notifyRenderFail(int code, String message) {
        if (listener != null) {
            listener.onRenderFail(code, message);
        }
    }
}
