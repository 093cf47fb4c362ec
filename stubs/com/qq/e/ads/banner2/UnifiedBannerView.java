package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import stub.ads.StubAds;

/** Stand-in for the YLH (GDT) ad SDK: the banner is this view; loadAD fills it with the ad of a known position. */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (!GDTADManager.getInstance().isInitialized() || !StubAds.knows("YLH", posId)) {
                listener.onNoAD(AdError.noAd(posId));
                return;
            }
            View view = StubAds.view(getContext(), "YLH", posId);
            UnifiedBannerADListener l = listener;
            view.setOnClickListener(v -> l.onADClicked());
            addView(view);
            // Receipt and exposure are reported together as soon as the view is added, whether or
            // not it is on screen, unlike the SDK.
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
