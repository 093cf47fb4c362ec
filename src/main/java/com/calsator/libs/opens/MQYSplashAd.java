/*
 * Shows one splash ad inside a container the host supplies. load fills the container with a new
 * SplashView and sends the view's results to a QYSplashListener. The host passes its own pause,
 * resume and destroy on to the view through the three lifecycle methods. Those methods act only
 * after load has created a view.
 */
package com.calsator.libs.opens;

import android.content.Context;
import android.view.ViewGroup;

import com.calsator.libs.open.QYSplashListener;
import com.calsator.libs.splash.SplashView;

/**
 * Puts a SplashView into the host's container and loads one splash ad into it. The view's
 * callbacks are passed on to the listener: a shown ad is onAdReady, a close is onAdDismissed.
 */
public class MQYSplashAd {

    private final Context context;
    private final String id;
    private final String key;
    private final String adType;
    /**
     * Null until the first load; each later load replaces it, so the lifecycle methods act on the
     * newest view only.
     */
    private SplashView splashView;

    public MQYSplashAd(Context context, String id, String key, String adType) {
        this.context = context;
        this.id = id;
        this.key = key;
        this.adType = adType;
    }

    /**
     * listener may be null: every callback checks it, and the ad still loads and shows without
     * one.
     */
    public void load(ViewGroup container, final QYSplashListener listener) {
        splashView = new SplashView(context, null);
        splashView.setAdType(adType);
        // Clears anything already in the container, such as a previous splash view, so only the
        // new view fills it.
        container.removeAllViews();
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.load(id, key, new SplashView.SplashListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onAdError(code, message);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onAdReady();
                }
            }

            @Override
            public void onClick(boolean isActive) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            // Window visibility changes are not passed on to the listener.
            @Override
            public void onWindowVisibilityChanged() {
            }
        });
    }

    public void onPause() {
        if (splashView != null) {
            splashView.pause();
        }
    }

    public void onResume() {
        if (splashView != null) {
            splashView.resume();
        }
    }

    public void onDestroy() {
        if (splashView != null) {
            splashView.destroy();
        }
    }
}
