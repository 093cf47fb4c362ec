package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import stub.ads.StubAds;

/** Stand-in for the YLH (GDT) ad SDK: splash ad, loaded and shown in the given container; an unknown position gives no ad. */
public class SplashAD {

    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        StubAds.post(() -> {
            if (!GDTADManager.getInstance().isInitialized() || !StubAds.knows("YLH", posId)) {
                listener.onNoAD(AdError.noAd(posId));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            View view = StubAds.view(context, "YLH", posId);
            view.setOnClickListener(v -> listener.onADClicked());
            container.removeAllViews();
            container.addView(view);
            listener.onADPresent();
            listener.onADExposure();
            // Only one tick is sent here and onADDismissed never comes, so this splash stays; the
            // real SDK counts down and then dismisses.
            listener.onADTick(5000);
        });
    }
}
