/*
 * Fills in the URL arrays for each ad reporting event by passing them, with the ad data in a
 * FlashBean, to UrlMacroReplacer. Each filter method has the same shape. A null or empty array, or
 * a null bean, comes back as the same reference that was passed in. Otherwise the method returns
 * the replacer's result. Which replacer runs depends on the event: most use replaceBasicMacros,
 * video close uses replaceCloseMacros, progress and interrupt chain replaceMacros and then
 * replaceTimeMacros, and repeat, sound and landing-page events use replaceMacros alone.
 * passThroughUrls skips all of this, and the class keeps no state between calls.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.FlashBean;

/**
 * 各个事件上报地址拦截筛选
 */

public class ReportUrlFilter {

    /**
     * 展示上报拦截器
     * @param flashBean 数据
     * @param showUrls 上报地址
     */
    public static String[] filterShowUrls(FlashBean flashBean,  String[] showUrls){
        // A null or empty array is handed back as the same reference, so null in gives null out
        // and the replacer is never called; every filter below has this guard except
        // passThroughUrls.
        if(showUrls == null || showUrls.length < 1) return showUrls;
        // Without ad data there is nothing to fill in, so the URLs are returned unchanged instead
        // of being sent to the replacer with a null bean.
        if(flashBean == null) return showUrls;
        // The result is whatever replaceBasicMacros returns for this array and bean; this class
        // removes no URL itself and only substitutes through the replacer.
        showUrls = UrlMacroReplacer.replaceBasicMacros(showUrls, flashBean);

        return showUrls;
    }

    /**
     * Click, download, install, app start, deeplink, and the video start, end and load filters
     * below repeat these guards and call the same replaceBasicMacros, so a change to basic macro
     * handling reaches all of them at once.
     */
    public static String[] filterClickUrls(FlashBean flashBean, String[] clickUrls){
        if(clickUrls == null || clickUrls.length < 1) return clickUrls;
        if(flashBean == null) return clickUrls;
        clickUrls = UrlMacroReplacer.replaceBasicMacros(clickUrls, flashBean);
        return clickUrls;
    }

    public static String[] filterDownloadStartUrls(FlashBean flashBean, String[] downloadStartUrls){
        if(downloadStartUrls == null || downloadStartUrls.length < 1) return downloadStartUrls;
        if(flashBean == null) return downloadStartUrls;
        downloadStartUrls = UrlMacroReplacer.replaceBasicMacros(downloadStartUrls, flashBean);
        return downloadStartUrls;
    }

    public static String[] filterDownloadCompleteUrls(FlashBean flashBean, String[] downloadCompleteUrls){
        if(downloadCompleteUrls == null || downloadCompleteUrls.length < 1) return downloadCompleteUrls;
        if(flashBean == null) return downloadCompleteUrls;
        downloadCompleteUrls = UrlMacroReplacer.replaceBasicMacros(downloadCompleteUrls, flashBean);
        return downloadCompleteUrls;
    }

    public static String[] filterInstallStartUrls(FlashBean flashBean, String[] installStartUrls){
        if(installStartUrls == null || installStartUrls.length < 1) return installStartUrls;
        if(flashBean == null) return installStartUrls;
        installStartUrls = UrlMacroReplacer.replaceBasicMacros(installStartUrls, flashBean);
        return installStartUrls;
    }

    public static String[] filterInstallCompleteUrls(FlashBean flashBean, String[] installCompleteUrls){
        if(installCompleteUrls == null || installCompleteUrls.length < 1) return installCompleteUrls;
        if(flashBean == null) return installCompleteUrls;
        installCompleteUrls = UrlMacroReplacer.replaceBasicMacros(installCompleteUrls, flashBean);
        return installCompleteUrls;
    }

    public static String[] filterAppStartUrls(FlashBean flashBean, String[] appStartUrls){
        if(appStartUrls == null || appStartUrls.length < 1) return appStartUrls;
        if(flashBean == null) return appStartUrls;
        appStartUrls = UrlMacroReplacer.replaceBasicMacros(appStartUrls, flashBean);
        return appStartUrls;
    }

    public static String[] filterDeeplinkSuccessUrls(FlashBean flashBean, String[] deeplinkSuccessUrls){
        if(deeplinkSuccessUrls == null || deeplinkSuccessUrls.length < 1) return deeplinkSuccessUrls;
        if(flashBean == null) return deeplinkSuccessUrls;
        deeplinkSuccessUrls = UrlMacroReplacer.replaceBasicMacros(deeplinkSuccessUrls, flashBean);
        return deeplinkSuccessUrls;
    }

    public static String[] filterDeeplinkErrorUrls(FlashBean flashBean, String[] deeplinkErrorUrls){
        if(deeplinkErrorUrls == null || deeplinkErrorUrls.length < 1) return deeplinkErrorUrls;
        if(flashBean == null) return deeplinkErrorUrls;
        deeplinkErrorUrls = UrlMacroReplacer.replaceBasicMacros(deeplinkErrorUrls, flashBean);
        return deeplinkErrorUrls;
    }

    public static String[] filterVideoStartUrls(FlashBean flashBean, String[] videoStartUrls){
        if(videoStartUrls == null || videoStartUrls.length < 1) return videoStartUrls;
        if(flashBean == null) return videoStartUrls;
        videoStartUrls = UrlMacroReplacer.replaceBasicMacros(videoStartUrls, flashBean);
        return videoStartUrls;
    }

    public static String[] filterVideoEndUrls(FlashBean flashBean, String[] videoEndUrls){
        if(videoEndUrls == null || videoEndUrls.length < 1) return videoEndUrls;
        if(flashBean == null) return videoEndUrls;
        videoEndUrls = UrlMacroReplacer.replaceBasicMacros(videoEndUrls, flashBean);
        return videoEndUrls;
    }

    public static String[] filterVideoLoadSuccessUrls(FlashBean flashBean, String[] videoLoadSuccessUrls){
        if(videoLoadSuccessUrls == null || videoLoadSuccessUrls.length < 1) return videoLoadSuccessUrls;
        if(flashBean == null) return videoLoadSuccessUrls;
        videoLoadSuccessUrls = UrlMacroReplacer.replaceBasicMacros(videoLoadSuccessUrls, flashBean);
        return videoLoadSuccessUrls;
    }

    public static String[] filterVideoLoadErrorUrls(FlashBean flashBean, String[] videoLoadErrorUrls){
        if(videoLoadErrorUrls == null || videoLoadErrorUrls.length < 1) return videoLoadErrorUrls;
        if(flashBean == null) return videoLoadErrorUrls;
        videoLoadErrorUrls = UrlMacroReplacer.replaceBasicMacros(videoLoadErrorUrls, flashBean);
        return videoLoadErrorUrls;
    }

    public static String[] filterVideoCloseUrls(FlashBean flashBean, String[] videoCloseUrls){
        if(videoCloseUrls == null || videoCloseUrls.length < 1) return videoCloseUrls;
        if(flashBean == null) return videoCloseUrls;
        // Video close is the only event routed through replaceCloseMacros instead of the basic
        // replacer.
        videoCloseUrls = UrlMacroReplacer.replaceCloseMacros(videoCloseUrls, flashBean);
        return videoCloseUrls;
    }

    /**
     * flashBean is ignored and there is no guard, so null, empty or filled arrays are all returned
     * exactly as given.
     */
    public static String[] passThroughUrls(FlashBean flashBean, String[] urls){
        return urls;
    }

    public static String[] filterVideoProgressUrls(FlashBean flashBean, String[] progressUrls){
        if(progressUrls == null || progressUrls.length < 1) return progressUrls;
        if(flashBean == null) return progressUrls;
        // The general replaceMacros pass runs first and the time pass works on its output;
        // swapping the two calls changes which text each pass sees.
        progressUrls = UrlMacroReplacer.replaceMacros(progressUrls, flashBean);
        progressUrls = UrlMacroReplacer.replaceTimeMacros(progressUrls,flashBean);
        return progressUrls;
    }

    public static String[] filterVideoInterruptUrls(FlashBean flashBean, String[] interruptUrls){
        if(interruptUrls == null || interruptUrls.length < 1) return interruptUrls;
        if(flashBean == null) return interruptUrls;
        // Interrupt reporting uses the same two-pass order as progress reporting.
        interruptUrls = UrlMacroReplacer.replaceMacros(interruptUrls, flashBean);
        interruptUrls = UrlMacroReplacer.replaceTimeMacros(interruptUrls,flashBean);
        return interruptUrls;
    }

    public static String[] filterVideoRepeatUrls(FlashBean flashBean, String[] repeatUrls){
        if(repeatUrls == null || repeatUrls.length < 1) return repeatUrls;
        if(flashBean == null) return repeatUrls;
        // Repeat, sound open, sound close and both landing-page filters use only replaceMacros,
        // with no time pass.
        repeatUrls = UrlMacroReplacer.replaceMacros(repeatUrls, flashBean);

        return repeatUrls;
    }

    public static String[] filterSoundOpenUrls(FlashBean flashBean, String[] openUrls){
        if(openUrls == null || openUrls.length < 1) return openUrls;
        if(flashBean == null) return openUrls;
        openUrls = UrlMacroReplacer.replaceMacros(openUrls, flashBean);

        return openUrls;
    }

    public static String[] filterSoundCloseUrls(FlashBean flashBean, String[] closeUrls){
        if(closeUrls == null || closeUrls.length < 1) return closeUrls;
        if(flashBean == null) return closeUrls;
        closeUrls = UrlMacroReplacer.replaceMacros(closeUrls, flashBean);

        return closeUrls;
    }

    /**
     * Landing-page show differs from filterShowUrls: it uses replaceMacros, while the ad show uses
     * replaceBasicMacros, so the same URL text may be filled in differently.
     */
    public static String[] filterLandingShowUrls(FlashBean flashBean, String[] showUrls){
        if(showUrls == null || showUrls.length < 1) return showUrls;
        if(flashBean == null) return showUrls;
        showUrls = UrlMacroReplacer.replaceMacros(showUrls, flashBean);

        return showUrls;
    }

    public static String[] filterLandingClickUrls(FlashBean flashBean, String[] clickUrls){
        if(clickUrls == null || clickUrls.length < 1) return clickUrls;
        if(flashBean == null) return clickUrls;
        clickUrls = UrlMacroReplacer.replaceMacros(clickUrls, flashBean);

        return clickUrls;
    }

}
