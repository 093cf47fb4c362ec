package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

/** Stand-in for the Sigmob ad SDK. */
public interface WindSplashADListener {
    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashAdSuccessPresentScreen();

    void onSplashClosed();
}
