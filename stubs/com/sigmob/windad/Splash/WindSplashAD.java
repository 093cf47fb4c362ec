package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import stub.ads.StubAds;

/** Stand-in for the Sigmob ad SDK: a splash ad loads and shows in the container as soon as it is made. */
public class WindSplashAD {

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        StubAds.post(() -> {
            if (!WindAds.sharedAds().isStarted() || !StubAds.knows("Sigmob", request.placementId)) {
                listener.onSplashAdFailToPresent(new WindAdError(WindAdError.NO_AD, "no ad"), request.placementId);
                return;
            }
            View view = StubAds.view(activity, "Sigmob", request.placementId);
            view.setOnClickListener(v -> listener.onSplashAdClicked());
            container.removeAllViews();
            container.addView(view);
            listener.onSplashAdSuccessPresentScreen();
        });
    }
}
