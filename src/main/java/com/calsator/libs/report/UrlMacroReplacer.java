/*
 * Fills placeholder tokens in tracking urls with data from the bean: touch points, view size, the
 * current time and encoded partner-platform data. There are four levels: basic, general (basic
 * plus video duration), time (progress only, to be chained after another level) and close (basic
 * plus time since shown). Each array method returns a new array and leaves the input array
 * unchanged.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.BaseBean;

import java.net.URLEncoder;

/**
 * Fills the macros of report and click urls from the bean.
 * Basic: __DOWN_X__ __DOWN_Y__ __UP_X__ __UP_Y__ (touch points, -999 when none), __WIDTH__
 * __HEIGHT__ (view size), __TS__ (ms now), __LAT__ __LON__ __UA__ (partner platform data).
 * General: basic and __DURATION__ (video seconds). Time: __PROGRESS__ (percent played),
 * __PLAY_TIME__ (seconds played). Close: basic and __SHOW_TIME__ (ms since shown).
 */
public class UrlMacroReplacer {

    /**
     * A null url or null bean returns the url unchanged. __TS__ is read on each call, so every url
     * gets its own current time.
     */
    public static String replace(String url, BaseBean bean) {
        if (url == null || bean == null) {
            return url;
        }
        return url.replace("__DOWN_X__", String.valueOf(bean.downX))
                .replace("__DOWN_Y__", String.valueOf(bean.downY))
                .replace("__UP_X__", String.valueOf(bean.upX))
                .replace("__UP_Y__", String.valueOf(bean.upY))
                .replace("__WIDTH__", String.valueOf(bean.view_width))
                .replace("__HEIGHT__", String.valueOf(bean.view_height))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()))
                .replace("__LAT__", encode(bean.latitude))
                .replace("__LON__", encode(bean.longitude))
                .replace("__UA__", encode(bean.ua));
    }

    /**
     * urls must not be null. VideoReportUrls checks for this before calling. Null entries stay
     * null because replace passes them through.
     */
    public static String[] replaceBasicMacros(String[] urls, BaseBean bean) {
        String[] out = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            out[i] = replace(urls[i], bean);
        }
        return out;
    }

    public static String[] replaceMacros(String[] urls, BaseBean bean) {
        String[] out = replaceBasicMacros(urls, bean);
        for (int i = 0; i < out.length; i++) {
            out[i] = out[i] == null ? null : out[i].replace("__DURATION__", String.valueOf(bean.videoDuration));
        }
        return out;
    }

    /**
     * Replaces only the progress tokens, so callers apply replaceMacros first. __PLAY_TIME__ is
     * duration times percent over 100: a 30-second video at 50 percent gives 30 * 50 / 100 = 15.
     */
    public static String[] replaceTimeMacros(String[] urls, BaseBean bean) {
        String[] out = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            out[i] = urls[i] == null ? null : urls[i].replace("__PROGRESS__", String.valueOf(bean.playProgress))
                    .replace("__PLAY_TIME__", String.valueOf(bean.videoDuration * bean.playProgress / 100));
        }
        return out;
    }

    public static String[] replaceCloseMacros(String[] urls, BaseBean bean) {
        String[] out = replaceBasicMacros(urls, bean);
        // Zero when the ad was never marked shown. For example, a close 4200 ms after reportShow
        // gives 4200.
        long shown = bean.showTime > 0 ? System.currentTimeMillis() - bean.showTime : 0;
        for (int i = 0; i < out.length; i++) {
            out[i] = out[i] == null ? null : out[i].replace("__SHOW_TIME__", String.valueOf(shown));
        }
        return out;
    }

    /**
     * A missing value or a failed encoding both become an empty string, so the token is removed
     * and not left in the url.
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
