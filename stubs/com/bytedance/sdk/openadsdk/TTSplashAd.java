package com.bytedance.sdk.openadsdk;

import android.view.View;

import stub.ads.StubAds;

/** Stand-in for the CSJ splash ad: once its listener is set, the ad (already placed) is shown. */
public class TTSplashAd {

    private final View view;

    TTSplashAd(View view) {
        this.view = view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, 2));
        StubAds.post(() -> listener.onAdShow(view, 2));
    }
}
