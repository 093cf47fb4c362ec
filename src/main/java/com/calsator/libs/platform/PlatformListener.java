package com.calsator.libs.platform;

/**
 * Result of Platform.request: the device data the partner platform needs, or onSkip when it
 * cannot be had.
 */
public interface PlatformListener {

    void onResult(String lat, String lon, String ua);

    void onSkip();
}
