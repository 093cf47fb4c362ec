package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import stub.ads.StubAds;

/** Stand-in for the YLH (GDT) ad SDK: interstitial, shown over the activity. */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private View shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is ignored here, while the SDK applies it to video interstitials.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (!GDTADManager.getInstance().isInitialized() || !StubAds.knows("YLH", posId)) {
                listener.onNoAD(AdError.noAd(posId));
            } else {
                listener.onADReceive();
            }
        });
    }

    public void show() {
        UnifiedInterstitialADListener l = listener;
        shown = StubAds.overlay(activity, "YLH", posId);
        shown.setOnClickListener(v -> l.onADClicked());
        // onADClosed and onVideoCached are never called in this stub; the overlay leaves only
        // through destroy.
        StubAds.post(() -> {
            l.onADOpened();
            l.onADExposure();
        });
    }

    public void destroy() {
        listener = null;
        StubAds.remove(shown);
    }
}
