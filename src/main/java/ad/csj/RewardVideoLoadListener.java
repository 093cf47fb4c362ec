/*
 * Receives the reward video load result from CsjAdProvider.loadRewardVideoAd, stores the ad on the
 * shared provider, and plays it on the activity's UI thread once the SDK reports it cached.
 * onRewardVideoCached plays whatever ad the provider holds at that moment, so it relies on
 * onRewardVideoAdLoad having already stored this request's ad and attached a
 * RewardVideoInteractionListener. If the field is still null, nothing plays. Load errors go to the
 * restart listener or rewardListener.
 */
package ad.csj;

import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;

public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    public final IRewardVideoListener rewardListener;
    public final String userId;
    public final Activity activity;
    public final IReStartListener restartListener;
    /**
     * The provider is shared by all reward requests, so a later load replaces the ad stored by an
     * earlier one.
     */
    public final CsjAdProvider provider;

    public RewardVideoLoadListener(CsjAdProvider provider,
                                   IReStartListener reStartListener,
                                   IRewardVideoListener rewardVideoListener,
                                   String userId,
                                   Activity activity) {
        this.provider = provider;
        this.restartListener = reStartListener;
        this.rewardListener = rewardVideoListener;
        this.userId = userId;
        this.activity = activity;
    }

    /**
     * Reads the ad from the provider at call time, not from the load callback.
     */
    private void playRewardVideo(Activity activity) {
        provider.rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("CSJ Video onError:" + code + " message:" + message);
        // With AdUtils.shouldRestart() true, restartListener takes priority and the fallback error
        // carries only the code. Otherwise a mapped errorCode of 1 reports, 0 restarts or reports,
        // and any other value is dropped.
        if (AdUtils.shouldRestart()) {
            if (restartListener != null) {
                restartListener.onReStart();
            } else if (rewardListener != null) {
                rewardListener.onError(new ErrorMessage(code));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.map(code);
            if (errorMessage.errorCode == 1) {
                if (rewardListener != null) {
                    rewardListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            } else if (errorMessage.errorCode == 0) {
                if (restartListener != null) {
                    restartListener.onReStart();
                } else if (rewardListener != null) {
                    rewardListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            }
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Logger.log("CSJ Video onRewardVideoAdLoad");
        provider.rewardVideoAd = ad;
        ad.setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
    }

    @Override
    public void onRewardVideoCached() {
        Logger.log("CSJ Video onRewardVideoCached");
        TTRewardVideoAd rewardVideoAd = provider.rewardVideoAd;
        if (rewardVideoAd != null) {
            try {
                // The try covers only posting to the UI thread. The show itself runs later, so the
                // log line below and error 18007 reflect the post, not playback.
                activity.runOnUiThread(() -> playRewardVideo(activity));
                Logger.log("CSJ Video show");
            } catch (Exception e) {
                if (rewardListener != null) {
                    rewardListener.onError(new ErrorMessage(18007, e.toString()));
                }
            }
        }
    }
}
