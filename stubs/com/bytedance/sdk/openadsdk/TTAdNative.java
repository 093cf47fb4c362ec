package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.ads.StubAds;

/**
 * Stand-in for the CSJ (Pangle) ad loader: a code id naming a slot registered for "CSJ" in the
 * stand-in's data loads one ad (a plain view); any other code id, or a load before TTAdSdk.init,
 * gives error 20001 (no ad).
 */
public class TTAdNative {

    public static final int NO_AD = 20001;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** The code id may join several slot ids with ','; one registered slot among them is enough. */
    private boolean known(AdSlot slot) {
        return TTAdSdk.config != null && Arrays.stream(slot.codeId.split(",")).anyMatch(id -> StubAds.knows("CSJ", id));
    }

    /**
     * The timeout is ignored and onTimeout is never called here, while the SDK reports a load that
     * outlasts the timeout through onTimeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        StubAds.post(() -> {
            if (known(slot)) {
                listener.onSplashAdLoad(new TTSplashAd(StubAds.view(context, "CSJ", slot.codeId)));
            } else {
                listener.onError(NO_AD, "no ad for " + slot.codeId);
            }
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        StubAds.post(() -> {
            if (known(slot)) {
                // One ad every time here, whatever count was asked, while the SDK can return up to
                // the slot's ad count.
                listener.onNativeExpressAdLoad(Collections.singletonList(
                        new TTNativeExpressAd(StubAds.view(context, "CSJ", slot.codeId), slot.codeId)));
            } else {
                listener.onError(NO_AD, "no ad for " + slot.codeId);
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        StubAds.post(() -> {
            if (known(slot)) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                StubAds.post(listener::onRewardVideoCached);
            } else {
                listener.onError(NO_AD, "no ad for " + slot.codeId);
            }
        });
    }
}
