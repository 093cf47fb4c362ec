/*
 * Relays playback events of the reward video ad to the rewardListener of the
 * RewardVideoLoadListener that attached it, and adds that parent's userId to the reward result.
 */
package ad.csj;

import ad.engine.core.util.Logger;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;

public class RewardVideoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    public final RewardVideoLoadListener parent;

    public RewardVideoInteractionListener(RewardVideoLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClose() {
        Logger.log("CSJ Video onAdClose");
        if (parent.rewardListener != null) {
            parent.rewardListener.onClose();
        }
    }

    @Override
    public void onAdShow() {
        Logger.log("CSJ Video onAdShow");
        if (parent.rewardListener != null) {
            parent.rewardListener.onShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.log("CSJ Video onAdVideoBarClick");
        if (parent.rewardListener != null) {
            parent.rewardListener.onClick();
        }
    }

    @Override
    public void onRewardVerify(boolean verify, int amount, String name, int code, String message) {
        Logger.log("CSJ Video onRewardVerify");
        if (parent.rewardListener != null) {
            // Only the verify flag reaches the caller; the SDK's amount, name, code and message
            // are dropped, and the userId comes from the load request.
            parent.rewardListener.onRewardVerify(verify, parent.userId);
        }
    }

    /**
     * A skip and a completed video are only logged; a caller learns the outcome through
     * onRewardVerify and onClose.
     */
    @Override
    public void onSkippedVideo() {
        Logger.log("CSJ Video onSkippedVideo");

    }

    @Override
    public void onVideoComplete() {
        Logger.log("CSJ Video onVideoComplete");
    }

    @Override
    public void onVideoError() {
        Logger.log("CSJ Video onVideoError");
        if (parent.rewardListener != null) {
            // Every playback error is reported as 18004 with a fixed message, whatever the SDK
            // reported.
            parent.rewardListener.onError(new ErrorMessage(18004, "视频播放错误"));
        }
    }
}
