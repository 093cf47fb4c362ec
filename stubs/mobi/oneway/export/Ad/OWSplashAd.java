package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import stub.ads.StubAds;

/** Stand-in for the OneWay ad SDK: splash ad shown in the container. */
public class OWSplashAd {

    private final String placementId;

    public OWSplashAd(String placementId) {
        this.placementId = placementId;
    }

    public void show(Activity activity, ViewGroup container, OWSplashAdListener listener) {
        StubAds.post(() -> {
            OnewaySdkError error = OnewaySdk.check(placementId);
            if (error != null) {
                listener.onAdError(error, placementId);
                return;
            }
            View view = StubAds.view(activity, "OneWay", placementId);
            view.setOnClickListener(v -> listener.onAdClick());
            container.removeAllViews();
            container.addView(view);
            // onAdFinish is never called here, so the splash stays; the real SDK reports when it
            // ends.
            listener.onAdShow();
        });
    }
}
