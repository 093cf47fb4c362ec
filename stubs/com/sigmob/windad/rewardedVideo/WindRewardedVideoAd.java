package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.view.View;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

import stub.ads.StubAds;

/** Stand-in for the Sigmob ad SDK: reward videos of known placements, played to the end over the activity. */
public class WindRewardedVideoAd {

    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        WindRewardedVideoAdListener l = listener;
        String id = request.getPlacementId();
        StubAds.post(() -> {
            if (!WindAds.sharedAds().isStarted() || !StubAds.knows("Sigmob", id)) {
                l.onVideoAdLoadError(new WindAdError(WindAdError.NO_AD, "no ad"), id);
                return;
            }
            ready.add(id);
            l.onVideoAdPreLoadSuccess(id);
            l.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String id = request.getPlacementId();
        if (!ready.remove(id)) {
            throw new IllegalArgumentException("not ready: " + id);
        }
        WindRewardedVideoAdListener l = listener;
        View view = StubAds.overlay(activity, "Sigmob", id);
        view.setOnClickListener(v -> l.onVideoAdClicked(id));
        // Start, end and close come in one post here, always marked complete; the real SDK waits
        // for the video and the user's close.
        StubAds.post(() -> {
            l.onVideoAdPlayStart(id);
            l.onVideoAdPlayEnd(id);
            StubAds.remove(view);
            l.onVideoAdClosed(new WindRewardInfo(true), id);
        });
    }
}
