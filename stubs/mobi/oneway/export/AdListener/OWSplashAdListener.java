package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

/** Stand-in for the OneWay ad SDK. */
public interface OWSplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdFinish();

    void onAdError(OnewaySdkError error, String message);
}
