/*
 * Sends tracking reports for one video ad and remembers which events have already gone out. Each
 * event method passes the bean and one of its event fields to the matching VideoReportUrls getter,
 * then gives the result to the ReportRequestManager singleton. When the bean's isReportRepeatAble
 * is false, a boolean on this instance lets only the first call for each event through, and later
 * calls pass null. Progress checkpoints are tracked on each VideoPlayProgressBean instead.
 * updateValue can set some of these booleans from outside, and the two load-failure methods bypass
 * both the bean and the flags.
 */
package com.calsator.libs.report;

import com.calsator.libs.config.UrlConfig;
import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.bean.VideoPlayProgressBean;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.utils.AppLogger;

import java.io.Serializable;
import java.util.List;

/**
 *视频广告上报实现类
 */
public class VideoReportEvent implements ReportEventListener<VideoBean>, Serializable {


    /**
     * Prefix for every AppLogger call in this class; because it is static, it is not part of an
     * instance's serialized state.
     */
    private static final String TAG="MyHTTP:";

    /**********是否上报*/
    //是否上报曝光事件
    private  boolean isReportShow = false;
    //是否上报点击事件
    private  boolean isReportClick = false;
    //是否上报deeplink成功事件
    private  boolean isReportDeeplinkSuccess = false;
    //是否上报deeplink失败事件
    private  boolean isReportDeeplinkError = false;
    //是否上报开始播放事件
    private  boolean isReportVideoPlayStart = false;
    //是否上报播放结束事件
    private  boolean isReportVideoPlayEnd = false;
    //是否上报播放进度事件
    private  boolean isReportVideoProgress = false;
    //是否上报视频暂停事件
    private  boolean isReportVideoPause = false;
    //是否上报视频加载成功事件
    private  boolean isReportVideoLoadSuccess = false;
    //是否上报视频播放错误事件
    private  boolean isReportVideoError = false;
    //是否上报关闭事件
    private  boolean isReportVideoClose = false;
    //是否上报开始下载事件
    private  boolean isReportDownStart = false;
    //是否上报下载完成事件
    private  boolean isReportDownComplete = false;
    //是否上报安装开始事件
    private  boolean isReportInstallStart = false;
    //是否上报安装完成事件
    private  boolean isReportInstallComplete = false;
    //是否上报app打开事件
    private  boolean isReportAppStart = false;
    //是否上报视频倒计时结束事件
    private  boolean isReportCountdownEnd = false;
    //是否上报视频中途关闭事件
    private  boolean isReportVideoInterruptClose = false;
    //是否上报重复播放视频事件
    private  boolean isReportVideoPlayRepeat = false;
    //是否上报关闭静音事件
    private  boolean isReportVideoSoundOpen = false;
    //是否上报打开静音事件
    private  boolean isReportVideoSoundClose = false;
    //是否上报落地页展示事件
    private  boolean isReportLandingPageShow = false;
    //是否上报落地页点击事件
    private  boolean isReportLandingPageClick = false;
    //是否上报落地页关闭事件
    private  boolean isReportLandingPageClose = false;

    /**
     * Label added to each log message after TAG; unlike TAG it is an instance field, so it is
     * serialized along with the report flags.
     */
    private  String advertTag = "视频广告-";


    /**
     * 取出未上报的播放进度上报列表,更新上报状态
     * @param flashBean 广告数据
     * @param checkPoint 取出上报列表对应的值
     * @return 返回指定未上报列表
     *
     * 进度点按原值或百分制值匹配
     *
     */
    private String[] getVideoPlayProgressReport(VideoBean flashBean, int checkPoint){
        // The list belongs to the bean, and the loop below sets isReportRepeat on its elements, so
        // progress dedup state is shared by everyone holding this VideoBean rather than kept on
        // this reporter.
        List<VideoPlayProgressBean> reportList = flashBean.reportVideoCheckPointList;
        //不做上报处理
        if(reportList == null || reportList.isEmpty() || checkPoint == 1){
            return null;
        }
        // Entries are checked in list order and the method returns on the first match, so a later
        // entry for the same point is never reached.
        for(VideoPlayProgressBean progressBean : reportList){
            // A stored value v matches the argument c when v equals c or v times 100 equals c; for
            // c = 100, both a stored 100 and a stored 1 match, and the progress log line is
            // written only on a match.
            if(progressBean.checkPoint == checkPoint || (progressBean.checkPoint)*100==checkPoint) {
                AppLogger.log(TAG,advertTag+"视频播放进度:"+checkPoint+"%上报");
                // With repeats allowed, the entry's URLs are returned on every matching call and
                // isReportRepeat is left untouched.
                if (flashBean.isReportRepeatAble) {
                    return progressBean.urls;
                } else {
                    // Without repeats, the first match sets isReportRepeat and returns the URLs,
                    // and later calls for the same point return null; the flag lives on the bean,
                    // so it stays set for as long as that bean is reused.
                    if (progressBean.isReportRepeat) {
                        return null;
                    } else {
                        progressBean.isReportRepeat = true;
                        return progressBean.urls;
                    }
                }
            }
        }
        // No matching checkpoint yields null, which reportVideoProgress still passes on to
        // VideoReportUrls and the request manager.
        return null;
    }

    @Override
    public void reportAppStart(VideoBean flashBean) {
        // A null bean ends the call before anything is logged or sent.
        if(flashBean == null) return;
        String[] appStartUrls = VideoReportUrls.getAppStartUrls(flashBean, flashBean.reportAppActivation);

        // One-shot rule used by most event methods: when isReportRepeatAble is false, the first
        // call sets this instance's flag and keeps the URLs, and each later call replaces them
        // with null. When it is true, the flag is neither read nor written, so if the bean later
        // becomes non-repeatable, one report still goes through.
        if( !flashBean.isReportRepeatAble) {
            if (isReportAppStart) {
                appStartUrls = null;
            } else {
                // The flag is set regardless of what the getter returned, so a first call that
                // found no URLs still uses up the single report.
                isReportAppStart = true;
            }
        }
        // The log line is written even when the URLs were suppressed, so the log alone does not
        // show whether a request carried URLs.
        AppLogger.log(TAG,advertTag+"app打开上报");
        // On a suppressed repeat this receives null rather than the URLs.
        ReportRequestManager.getInstance().reportUrls(appStartUrls);
    }

    @Override
    public void reportClick(VideoBean flashBean) {
        if(flashBean == null) return;
        // Click, and every method below that takes only a VideoBean, repeats the steps of
        // reportAppStart with its own flag: fetch the URLs, apply the one-shot rule, log, send.
        String[] clickUrls = VideoReportUrls.getClickUrls(flashBean, flashBean.reportVideoClick);

        if( !flashBean.isReportRepeatAble) {
            if (isReportClick) {
                clickUrls = null;
            } else {
                isReportClick = true;
            }
        }
        AppLogger.log(TAG,advertTag+"点击上报");
        ReportRequestManager.getInstance().reportUrls(clickUrls);
    }

    @Override
    public void reportCountdownEnd(VideoBean flashBean) {
        if(flashBean == null) return;
        // No updateValue case sets the countdown flag, so only a call to this method can mark it.
        String[] countdownEndUrl = VideoReportUrls.getCountdownEndUrls(flashBean, flashBean.reportCountdownEnd);

        if( !flashBean.isReportRepeatAble) {
            if (isReportCountdownEnd) {
                countdownEndUrl = null;
            } else {
                isReportCountdownEnd = true;
            }
        }
        AppLogger.log(TAG,advertTag+"倒计时结束上报");
        ReportRequestManager.getInstance().reportUrls(countdownEndUrl);

    }

    @Override
    public void reportDeeplinkError(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] deeplinkErrorUrls = VideoReportUrls.getDeeplinkErrorUrls(flashBean, flashBean.reportDeeplinkFail);

        if( !flashBean.isReportRepeatAble) {
            if (isReportDeeplinkError) {
                deeplinkErrorUrls = null;
            } else {
                isReportDeeplinkError = true;
            }
        }
        AppLogger.log(TAG,advertTag+"deepLink失败上报");
        ReportRequestManager.getInstance().reportUrls(deeplinkErrorUrls);

    }

    @Override
    public void reportDeeplinkSuccess(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] deeplinkSuccessUrls = VideoReportUrls.getDeeplinkSuccessUrls(flashBean, flashBean.reportDeeplinkSuccess);

        if( !flashBean.isReportRepeatAble) {
            if (isReportDeeplinkSuccess) {
                deeplinkSuccessUrls = null;
            } else {
                isReportDeeplinkSuccess = true;
            }
        }
        AppLogger.log(TAG,advertTag+"deepLink成功上报");
        ReportRequestManager.getInstance().reportUrls(deeplinkSuccessUrls);
    }

    @Override
    public void reportDownComplete(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] downCompleteUrls = VideoReportUrls.getDownCompleteUrls(flashBean, flashBean.reportDownloadComplete);

        if( !flashBean.isReportRepeatAble) {
            if (isReportDownComplete) {
                downCompleteUrls = null;
            } else {
                isReportDownComplete = true;
            }
        }
        AppLogger.log(TAG,advertTag+"下载完成上报");
        ReportRequestManager.getInstance().reportUrls(downCompleteUrls);

    }

    @Override
    public void reportDownStart(VideoBean flashBean) {
        if(flashBean == null) return;
        // updateValue can set this flag ahead of time; if it does, even the first call here sends
        // null when repeats are off.
        String[] downStartUrls = VideoReportUrls.getDownStartUrls(flashBean, flashBean.reportDownBeginLoad);

        if( !flashBean.isReportRepeatAble) {
            if (isReportDownStart) {
                downStartUrls = null;
            } else {
                isReportDownStart = true;
            }
        }
        AppLogger.log(TAG,advertTag+"开始下载上报");
        ReportRequestManager.getInstance().reportUrls(downStartUrls);

    }

    @Override
    public void reportInstallComplete(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] installCompleteUrls = VideoReportUrls.getInstallCompleteUrls(flashBean, flashBean.reportInstallComplete);

        if( !flashBean.isReportRepeatAble) {
            if (isReportInstallComplete) {
                installCompleteUrls = null;
            } else {
                isReportInstallComplete = true;
            }
        }
        AppLogger.log(TAG,advertTag+"安装完成上报");
        ReportRequestManager.getInstance().reportUrls(installCompleteUrls);

    }

    @Override
    public void reportInstallStart(VideoBean flashBean) {

        if(flashBean == null) return;
        String[] installStartUrls = VideoReportUrls.getInstallStartUrls(flashBean, flashBean.reportInstallBeginLoad);

        if( !flashBean.isReportRepeatAble) {
            if (isReportInstallStart) {
                installStartUrls = null;
            } else {
                isReportInstallStart = true;
            }
        }
        AppLogger.log(TAG,advertTag+"开始安装上报");
        ReportRequestManager.getInstance().reportUrls(installStartUrls);
    }

    public void reportLandingPageClick(VideoBean flashBean){
        if(flashBean == null) return;
        // Landing-page click and close both use getLandingPageUrls and differ only in the bean
        // field and the flag, so each keeps its own one-shot state.
        String[] landingPageClickUrls = VideoReportUrls.getLandingPageUrls(flashBean,flashBean.reportLandingPageClick);

        if( !flashBean.isReportRepeatAble) {
            if (isReportLandingPageClick) {
                landingPageClickUrls = null;
            } else {
                isReportLandingPageClick = true;
            }
        }
        AppLogger.log(TAG,advertTag+"落地页点击上报");
        ReportRequestManager.getInstance().reportUrls(landingPageClickUrls);
    }

    public void reportLandingPageClose(VideoBean flashBean){
        if(flashBean == null) return;
        String[] landingPageCloseUrls = VideoReportUrls.getLandingPageUrls(flashBean,flashBean.reportLandingPageClose);

        if( !flashBean.isReportRepeatAble) {
            if (isReportLandingPageClose) {
                landingPageCloseUrls = null;
            } else {
                isReportLandingPageClose = true;
            }
        }
        AppLogger.log(TAG,advertTag+"落地页关闭上报");
        ReportRequestManager.getInstance().reportUrls(landingPageCloseUrls);
    }

    public void reportLandingPageShow(VideoBean flashBean){
        if(flashBean == null ) return;

        // Landing-page show has its own getter, getLandingShowUrls, unlike click and close.
        String[] landingShowUrls = VideoReportUrls.getLandingShowUrls(flashBean,flashBean.reportLandingPageExposure);

        if( !flashBean.isReportRepeatAble) {
            if (isReportLandingPageShow) {
                landingShowUrls = null;
            } else {
                isReportLandingPageShow = true;
            }
        }
        AppLogger.log(TAG,advertTag+"落地页展示上报");
        ReportRequestManager.getInstance().reportUrls(landingShowUrls);
    }


    @Override
    public void reportShow(VideoBean flashBean) {
        if(flashBean == null ) return;

        String[] showUrls = VideoReportUrls.getShowUrls(flashBean,flashBean.reportVideoExposure);

        if( !flashBean.isReportRepeatAble) {
            if (isReportShow) {
                showUrls = null;
            } else {
                isReportShow = true;
            }
        }
        AppLogger.log(TAG,advertTag+"展示上报");
        ReportRequestManager.getInstance().reportUrls(showUrls);
    }

    @Override
    public void reportVideoClose(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] videoCloseUrls = VideoReportUrls.getVideoCloseUrls(flashBean,flashBean.reportVideoClose);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoClose) {
                videoCloseUrls = null;
            } else {
                isReportVideoClose = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频关闭上报");

        ReportRequestManager.getInstance().reportUrls(videoCloseUrls);
    }

    @Override
    public void reportVideoError(VideoBean flashBean) {
        if(flashBean == null) return;
        // This report uses the bean's load-error field and a flag; reportVideoLoadError further
        // down is a separate, flag-free path built from a raw URL.
        String[] videoErrorReportUrls = VideoReportUrls.getVideoErrorUrls(flashBean, flashBean.reportVideoLoadError);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoError) {
                videoErrorReportUrls = null;
            } else {
                isReportVideoError = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频播放出错上报");

        ReportRequestManager.getInstance().reportUrls(videoErrorReportUrls);

    }

    public void reportVideoInterruptClose(VideoBean flashBean){
        if(flashBean == null) return;
        String[] interruptReportUrls = VideoReportUrls.getVideoInterruptUrls(flashBean, flashBean.reportVideoInterrupt);

        if( !flashBean.isReportRepeatAble ) {
            if (isReportVideoInterruptClose) {
                interruptReportUrls = null;
            } else {
                isReportVideoInterruptClose = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频中途关闭上报");

        ReportRequestManager.getInstance().reportUrls(interruptReportUrls);
    }

    public void reportVideoLoadError(String url){
        // The report URL is the configured prefix with url appended as is: prefix P and url U give
        // the single string PU, and a null url appends the text null, as Java string concatenation
        // does.
        String reportUrls = UrlConfig.loadErrorUrl +url;
        AppLogger.log(TAG,advertTag+"加载失败上报");

        // There is no null check and no flag here, so every call sends a request, and it goes
        // through reportTimeoutUrl just like the timeout report.
        ReportRequestManager.getInstance().reportTimeoutUrl(reportUrls);
    }

    public void reportVideoLoadSuccess(VideoBean flashBean){
        if(flashBean == null) return;
        String[] loadSuccessUrls = VideoReportUrls.getVideoLoadSuccessUrls(flashBean, flashBean.reportVideoLoadSuccess);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoLoadSuccess) {
                loadSuccessUrls = null;
            } else {
                isReportVideoLoadSuccess = true;
            }
        }

        AppLogger.log(TAG,advertTag+"视频加载成功上报");

        ReportRequestManager.getInstance().reportUrls(loadSuccessUrls);
    }

    public void reportVideoLoadTimeOut(String url){
        // Built the same way as reportVideoLoadError, but with the timeout prefix.
        String reportUrls = UrlConfig.loadTimeoutUrl +url;
        AppLogger.log(TAG,advertTag+"加载超时上报");
        ReportRequestManager.getInstance().reportTimeoutUrl(reportUrls);
    }


    @Override
    public void reportVideoPause(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] pauseUrls = VideoReportUrls.getVideoPauseUrls(flashBean, flashBean.reportVideoPause);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoPause) {
                pauseUrls = null;
            } else {
                isReportVideoPause = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频播放暂停上报");

        ReportRequestManager.getInstance().reportUrls(pauseUrls);

    }

    @Override
    public void reportVideoPlayEnd(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] endUrls = VideoReportUrls.getVideoEndUrls(flashBean, flashBean.reportVideoEnd);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoPlayEnd) {
                endUrls = null;
            } else {
                isReportVideoPlayEnd = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频播放结束上报");

        ReportRequestManager.getInstance().reportUrls(endUrls);

    }

    public void reportVideoPlayRepeat(VideoBean flashBean){
        if(flashBean == null) return;
        // Repeat playback takes its URLs from the bean's reportVideoContinue field.
        String[] repeatUrls = VideoReportUrls.getVideoRepeatUrls(flashBean, flashBean.reportVideoContinue);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoPlayRepeat) {
                repeatUrls = null;
            } else {
                isReportVideoPlayRepeat = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频重复开始播放上报");

        ReportRequestManager.getInstance().reportUrls(repeatUrls);
    }

    @Override
    public void reportVideoPlayStart(VideoBean flashBean) {
        if(flashBean == null) return;
        String[] startUrls = VideoReportUrls.getVideoStartUrls(flashBean, flashBean.reportVideoStart);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoPlayStart) {
                startUrls = null;
            } else {
                isReportVideoPlayStart = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频播放开始上报");

        ReportRequestManager.getInstance().reportUrls(startUrls);

    }

    @Override
    public void reportVideoProgress(VideoBean flashBean, int checkPoint) {
        if(flashBean == null) return;
        // getVideoPlayProgressReport runs first and may set the checkpoint's isReportRepeat before
        // any request is made; there is no instance flag or one-shot check here, since progress
        // dedup lives on each checkpoint bean.
        String[] progressUrls = VideoReportUrls.getVideoProgressUrls(flashBean,getVideoPlayProgressReport(flashBean,checkPoint));

        // reportUrls receives null when the checkpoint is unknown, equals 1, or was already
        // reported; this method writes no log line itself.
        ReportRequestManager.getInstance().reportUrls(progressUrls);

    }

    public void reportVideoSoundClose(VideoBean flashBean){
        if(flashBean == null) return;
        // Sound close reads the bean's mute field and reportVideoSoundOpen below reads the unmute
        // field, each with its own flag.
        String[] closeUrls = VideoReportUrls.getVideoMuteUrls(flashBean, flashBean.reportVideoMute);

        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoSoundClose) {
                closeUrls = null;
            } else {
                isReportVideoSoundClose = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频声音关闭上报");

        ReportRequestManager.getInstance().reportUrls(closeUrls);
    }

    public void reportVideoSoundOpen(VideoBean flashBean){
        if(flashBean == null) return;
        String[] openUrls = VideoReportUrls.getVideoUnmuteUrls(flashBean, flashBean.reportVideoUnMute);
        if( !flashBean.isReportRepeatAble) {
            if (isReportVideoSoundOpen) {
                openUrls = null;
            } else {
                isReportVideoSoundOpen = true;
            }
        }
        AppLogger.log(TAG,advertTag+"视频声音打开上报");
        ReportRequestManager.getInstance().reportUrls(openUrls);

    }

    /**
     * 将指定事件标记为已上报
     * @param action 事件类型
     */
    public void updateValue(int action){
        // Marks events as already reported without sending anything. The flags are read only when
        // isReportRepeatAble is false, so marking suppresses later reports only for non-repeatable
        // beans. Actions without a case change nothing.
        switch (action){
            case AdvertModel.ACTION_DOWN_START:
                isReportDownStart = true;
                break;

            case AdvertModel.ACTION_DOWN_COMPLETE:
                isReportDownComplete = true;
                break;

            case AdvertModel.ACTION_INSTALL_START:
                isReportInstallStart = true;
                break;

            case AdvertModel.ACTION_INSTALL_COMPLETE:
                isReportInstallComplete = true;
                break;

            // A literal 7 sets the app-start flag, the last of the five events this method can
            // pre-mark.
            case 7:
                isReportAppStart = true;
                break;
        }
    }
}
