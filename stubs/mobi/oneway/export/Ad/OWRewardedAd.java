package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.View;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import stub.ads.StubAds;

/** Stand-in for the OneWay ad SDK: reward video shown over the activity, played to the end, closed. */
public class OWRewardedAd {

    private final String placementId;
    private OWRewardedAdListener listener;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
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
        OWRewardedAdListener l = listener;
        View view = StubAds.overlay(activity, "OneWay", placementId);
        view.setOnClickListener(v -> l.onAdClick(placementId));
        // Show, finish and close come at once here, always COMPLETED; the real SDK waits for
        // playback and the user's close.
        StubAds.post(() -> {
            l.onAdShow(placementId);
            l.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "");
            StubAds.remove(view);
            l.onAdClose(placementId, OnewayAdCloseType.COMPLETED);
        });
    }

    /** Drops the ad: a load not yet answered gets no callback. */
    public void destory() {
        listener = null;
    }
}
