package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

import stub.ads.StubAds;

/** Stand-in for the YLH (GDT) ad SDK: reward video, shown over the activity, played to the end, rewarded, closed. */
public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubAds.post(() -> {
            if (!GDTADManager.getInstance().isInitialized() || !StubAds.knows("YLH", posId)) {
                listener.onError(AdError.noAd(posId));
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        View view = StubAds.overlay(activity, "YLH", posId);
        view.setOnClickListener(v -> listener.onADClick());
        // Show, expose, completion, reward and close all fire in one main-thread post here; the
        // real SDK waits for playback and the user's close.
        StubAds.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(Collections.singletonMap("transId", (Object) posId));
            StubAds.remove(view);
            listener.onADClose();
        });
    }
}
