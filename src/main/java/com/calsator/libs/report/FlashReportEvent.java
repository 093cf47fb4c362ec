/*
 * Sends the tracking urls of an image or video ad (splash, banner or interstitial) for each event
 * the ad reports. Every event method builds the bean's urls for that event through ReportUrlFilter
 * and hands them to send. send drops the urls of an event this instance has already sent, unless
 * the bean allows repeats. The record of sent events belongs to the instance, not the bean, so one
 * instance should serve one ad. Video progress, load error and load timeout bypass send and follow
 * their own rules.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.bean.VideoPlayProgressBean;
import com.calsator.libs.config.UrlConfig;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.utils.AppLogger;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片/视频广告(开屏、横幅、插屏)上报实现类. Each event goes out once per instance unless the
 * bean allows repeats; updateValue marks an event as reported elsewhere.
 */
public class FlashReportEvent implements ReportEventListener<FlashBean>, Serializable {

    private static final String TAG = "MyHTTP:";

    /**
     * The codes are the keys in the reported set. updateValue relies on download start through app
     * start being the unbroken range 3 to 7.
     */
    private static final int SHOW = 1, CLICK = 2, DOWN_START = 3, DOWN_COMPLETE = 4, INSTALL_COMPLETE = 5,
            INSTALL_START = 6, APP_START = 7, DEEPLINK_SUCCESS = 8, DEEPLINK_ERROR = 9, VIDEO_START = 10,
            VIDEO_END = 11, VIDEO_PAUSE = 12, VIDEO_ERROR = 13, CLOSE = 14, COUNTDOWN_END = 15, LOAD_SUCCESS = 16;

    /** 1 splash, 2 banner, 3 interstitial. */
    private final int advertType;
    /**
     * The event codes this instance has already sent. A bean that allows repeats never adds to it.
     */
    private final Set<Integer> reported = new HashSet<>();

    public FlashReportEvent(int advertType) {
        this.advertType = advertType;
    }

    private void send(FlashBean bean, int event, String[] urls, String what) {
        // add returns false for a code already in the set. For example, a non-repeatable bean that
        // reports a click twice sends its urls the first time, and the second time reportUrls gets
        // null. Because of the short-circuit, a bean that allows repeats never records its events.
        if (!bean.isReportRepeatAble && !reported.add(event)) {
            urls = null;
        }
        // The log line is written even when the urls were dropped as a repeat.
        AppLogger.log(TAG, "广告" + advertType + "-" + what);
        ReportRequestManager.getInstance().reportUrls(urls);
    }

    @Override
    public void reportShow(FlashBean bean) {
        if (bean == null) return;
        // Set on every call, repeats included. UrlMacroReplacer.replaceCloseMacros measures
        // __SHOW_TIME__ from this value.
        bean.showTime = System.currentTimeMillis();
        send(bean, SHOW, ReportUrlFilter.filterShowUrls(bean, bean.reportShow), "展示上报");
    }

    @Override
    public void reportClick(FlashBean bean) {
        if (bean == null) return;
        send(bean, CLICK, ReportUrlFilter.filterClickUrls(bean, bean.reportClick), "点击上报");
    }

    @Override
    public void reportDeeplinkSuccess(FlashBean bean) {
        if (bean == null) return;
        send(bean, DEEPLINK_SUCCESS, ReportUrlFilter.filterDeeplinkSuccessUrls(bean, bean.reportDeeplinkSuccess), "deepLink成功上报");
    }

    @Override
    public void reportDeeplinkError(FlashBean bean) {
        if (bean == null) return;
        send(bean, DEEPLINK_ERROR, ReportUrlFilter.filterDeeplinkErrorUrls(bean, bean.reportDeeplinkFail), "deepLink失败上报");
    }

    @Override
    public void reportDownStart(FlashBean bean) {
        if (bean == null) return;
        send(bean, DOWN_START, ReportUrlFilter.filterDownloadStartUrls(bean, bean.reportDownBeginLoad), "开始下载上报");
    }

    @Override
    public void reportDownComplete(FlashBean bean) {
        if (bean == null) return;
        send(bean, DOWN_COMPLETE, ReportUrlFilter.filterDownloadCompleteUrls(bean, bean.reportDownloadComplete), "下载完成上报");
    }

    @Override
    public void reportInstallStart(FlashBean bean) {
        if (bean == null) return;
        send(bean, INSTALL_START, ReportUrlFilter.filterInstallStartUrls(bean, bean.reportInstallBeginLoad), "开始安装上报");
    }

    @Override
    public void reportInstallComplete(FlashBean bean) {
        if (bean == null) return;
        send(bean, INSTALL_COMPLETE, ReportUrlFilter.filterInstallCompleteUrls(bean, bean.reportInstallComplete), "安装完成上报");
    }

    @Override
    public void reportAppStart(FlashBean bean) {
        if (bean == null) return;
        send(bean, APP_START, ReportUrlFilter.filterAppStartUrls(bean, bean.reportAppActivation), "app打开上报");
    }

    @Override
    public void reportCountdownEnd(FlashBean bean) {
        if (bean == null) return;
        send(bean, COUNTDOWN_END, ReportUrlFilter.passThroughUrls(bean, bean.reportCountdownEnd), "倒计时结束上报");
    }

    @Override
    public void reportVideoPlayStart(FlashBean bean) {
        if (bean == null) return;
        send(bean, VIDEO_START, ReportUrlFilter.filterVideoStartUrls(bean, bean.reportVideoStart), "视频播放开始上报");
    }

    @Override
    public void reportVideoPlayEnd(FlashBean bean) {
        if (bean == null) return;
        send(bean, VIDEO_END, ReportUrlFilter.filterVideoEndUrls(bean, bean.reportVideoEnd), "视频播放结束上报");
    }

    @Override
    public void reportVideoPause(FlashBean bean) {
        if (bean == null) return;
        send(bean, VIDEO_PAUSE, ReportUrlFilter.passThroughUrls(bean, bean.reportVideoPause), "视频播放暂停上报");
    }

    @Override
    public void reportVideoError(FlashBean bean) {
        if (bean == null) return;
        send(bean, VIDEO_ERROR, ReportUrlFilter.filterVideoLoadErrorUrls(bean, bean.reportVideoLoadError), "视频播放出错上报");
    }

    /** The ad's close, for image and video ads alike. */
    @Override
    public void reportVideoClose(FlashBean bean) {
        // Delegating means image and video closes share the CLOSE key, so an ad's close goes out
        // at most once per instance.
        reportAdClose(bean);
    }

    public void reportAdClose(FlashBean bean) {
        if (bean == null) return;
        send(bean, CLOSE, ReportUrlFilter.filterVideoCloseUrls(bean, bean.reportClose), "关闭上报");
    }

    public void reportLoadSuccess(FlashBean bean) {
        if (bean == null) return;
        send(bean, LOAD_SUCCESS, ReportUrlFilter.filterVideoLoadSuccessUrls(bean, bean.reportLoadSuccess), "加载成功上报");
    }

    /**
     * checkPoint is the percent played. Each progress entry goes out once, unless repeats are on.
     */
    @Override
    public void reportVideoProgress(FlashBean bean, int checkPoint) {
        // Does nothing when the bean has no checkpoint list or when no entry matches checkPoint
        // exactly.
        if (bean == null || bean.reportVideoCheckPointList == null) return;
        for (VideoPlayProgressBean progress : bean.reportVideoCheckPointList) {
            if (progress.checkPoint == checkPoint) {
                // The sent flag lives on the progress entry, which is part of the bean, so it is
                // not reset by using a new instance. Only the first entry that matches is looked
                // at.
                if (!bean.isReportRepeatAble && progress.isReportRepeat) {
                    return;
                }
                progress.isReportRepeat = true;
                // Stored on the bean before the urls are built, so the bean holds this percent
                // while they are filled.
                bean.playProgress = checkPoint;
                AppLogger.log(TAG, "广告" + advertType + "-播放进度:" + checkPoint + "%上报");
                ReportRequestManager.getInstance().reportUrls(ReportUrlFilter.filterVideoProgressUrls(bean, progress.urls));
                return;
            }
        }
    }

    /** Every call sends: the request's id appended to the load error address. */
    public void reportLoadError(String id) {
        AppLogger.log(TAG, "广告" + advertType + "-加载失败上报");
        // This skips send and ReportUrlFilter, so every call goes out with no repeat check.
        ReportRequestManager.getInstance().reportTimeoutUrl(UrlConfig.loadErrorUrl + id);
    }

    public void reportLoadTimeOut(String id) {
        AppLogger.log(TAG, "广告" + advertType + "-加载超时上报");
        ReportRequestManager.getInstance().reportTimeoutUrl(UrlConfig.loadTimeoutUrl + id);
    }

    /**
     * Marks an event as reported (3 download start, 4 download complete, 5 install complete,
     * 6 install start, 7 app start); other values are ignored.
     */
    public void updateValue(int action) {
        // For example, a call with 4 means a later reportDownComplete on a non-repeatable bean
        // sends nothing. A call with 1 or 14 changes nothing.
        if (action >= DOWN_START && action <= APP_START) {
            reported.add(action);
        }
    }
}
