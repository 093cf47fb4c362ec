package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import stub.ads.StubAds;

/** Stand-in for the CSJ reward video: shown over the activity, played to the end, reward verified, closed. */
public class TTRewardVideoAd {

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int code, String message);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        View view = StubAds.overlay(activity, "CSJ", slot.codeId);
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        // Show, completion, a verified reward and close all come in one posted step here, with no
        // playback or skip as in the SDK.
        StubAds.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            StubAds.remove(view);
            listener.onAdClose();
        });
    }
}
