package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.View;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import stub.ads.StubAds;

/** Stand-in for the OneWay ad SDK: image interstitial shown over the activity until closed. */
public class OWInterstitialImageAd {

    private final String placementId;
    private OWInterstitialImageAdListener listener;
    private View shown;

    public OWInterstitialImageAd(Activity activity, String placementId, OWInterstitialImageAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            OnewaySdkError error = OnewaySdk.check(placementId);
            if (error != null) {
                listener.onSdkError(error, placementId);
            } else {
                listener.onAdReady();
            }
        });
    }

    public void show(Activity activity) {
        OWInterstitialImageAdListener l = listener;
        // This overlay has no close button and stays until destory; the real interstitial is
        // closed by the user.
        shown = StubAds.overlay(activity, "OneWay", placementId);
        shown.setOnClickListener(v -> l.onAdClick(placementId));
        StubAds.post(() -> l.onAdShow(placementId));
    }

    /** Closes a shown ad. */
    public void destory() {
        if (shown != null && listener != null) {
            StubAds.remove(shown);
            listener.onAdClose(placementId, OnewayAdCloseType.SKIPPED);
        }
        listener = null;
    }
}
