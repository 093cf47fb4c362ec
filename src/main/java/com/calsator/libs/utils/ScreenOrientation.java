package com.calsator.libs.utils;

/**
 * 激励视频播放方向, 以 ordinal 传给播放页
 */
public enum ScreenOrientation {
    UNDEFINED,
    PORTRAIT,
    LANDSCAPE
}
