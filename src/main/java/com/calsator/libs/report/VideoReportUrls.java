/*
 * Gives one lookup per video ad event, each choosing the macro level its urls need. Most events
 * take the basic macros, and close adds the time since shown. Landing page, landing show, repeat,
 * mute and unmute add the video duration. Progress and interrupt add duration and then progress
 * and play time. Every method returns a new filled array, or the input itself when there is
 * nothing to fill.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.VideoBean;

/**
 * The urls of each video ad event with their macros filled (see UrlMacroReplacer). Null or
 * empty input comes back as it is.
 */
public class VideoReportUrls {

    /**
     * Guards the UrlMacroReplacer array methods, which need a non-null array. For an empty array,
     * returning the input avoids allocating a copy.
     */
    private static boolean none(String[] urls) {
        return urls == null || urls.length < 1;
    }

    /**
     * From here to getVideoEndUrls, every event takes only the basic macros. The method name
     * matters only for the caller's choice of which bean urls to pass.
     */
    public static String[] getShowUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getAppStartUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getClickUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getCountdownEndUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getDeeplinkErrorUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getDeeplinkSuccessUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getDownCompleteUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getDownStartUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getInstallCompleteUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getInstallStartUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getVideoLoadSuccessUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getVideoErrorUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getVideoPauseUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getVideoStartUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    public static String[] getVideoEndUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceBasicMacros(urls, bean);
    }

    /**
     * The only event given __SHOW_TIME__, which depends on bean.showTime having been set when the
     * ad was shown.
     */
    public static String[] getVideoCloseUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceCloseMacros(urls, bean);
    }

    /**
     * Adds __DURATION__ on top of the basic macros, like the repeat, mute and unmute urls below.
     */
    public static String[] getLandingPageUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceMacros(urls, bean);
    }

    public static String[] getLandingShowUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceMacros(urls, bean);
    }

    public static String[] getVideoRepeatUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceMacros(urls, bean);
    }

    public static String[] getVideoMuteUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceMacros(urls, bean);
    }

    public static String[] getVideoUnmuteUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceMacros(urls, bean);
    }

    /**
     * The order matters: replaceMacros fills the basic tokens and the duration, and
     * replaceTimeMacros then fills __PROGRESS__ and __PLAY_TIME__ from bean.playProgress.
     */
    public static String[] getVideoProgressUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceTimeMacros(UrlMacroReplacer.replaceMacros(urls, bean), bean);
    }

    /**
     * Filled the same way as progress, so the bean's playProgress must be current when this is
     * called.
     */
    public static String[] getVideoInterruptUrls(VideoBean bean, String[] urls) {
        return none(urls) ? urls : UrlMacroReplacer.replaceTimeMacros(UrlMacroReplacer.replaceMacros(urls, bean), bean);
    }
}
