/*
 * Reward video contract: load, then show. It adds two listener events, one for the reward being
 * earned and one for the video playing to its end; each is skipped when no listener is set.
 */
package com.calsator.libs.ads.base;

import android.content.Context;

import com.calsator.libs.open.QYRewardVideoListener;
import com.calsator.libs.sdks.SdkWeightTempBean;

public abstract class BaseRewardVideoAdapter extends BaseAdapter<QYRewardVideoListener> {
    protected BaseRewardVideoAdapter(Context context, SdkWeightTempBean bean, QYRewardVideoListener listener) {
        super(context, bean, listener);
    }

    public abstract void load();

    public abstract void show();

    /**
     * Kept separate from notifyVideoCompletion, so a subclass reports the reward and the
     * completion as two distinct events.
     */
    protected void notifyReward() {
        if (listener != null) {
            listener.onAdReward();
        }
    }

    protected void notifyVideoCompletion() {
        if (listener != null) {
            listener.onAdVideoCompletion();
        }
    }
}
