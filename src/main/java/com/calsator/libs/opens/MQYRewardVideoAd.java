/*
 * Wraps one reward video ad. loadAd requests a video creative for id and key, keeps the first
 * parsed VideoBean, and tells the listener about success or error. showAd launches VideoActivity
 * with that bean and the orientation ordinal, and subscribes to the default EventBus. While
 * subscribed, RewardVideoCallbackEvent types 7, 8, 6, 4 and 5 become ready, reward, completion,
 * click and close, and the first close unregisters. Load success, timeout, load error and
 * countdown end are each reported at most once per instance, behind flags that are never reset.
 */
package com.calsator.libs.opens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsator.libs.error.AdError2;
import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.event.RewardVideoCallbackEvent;
import com.calsator.libs.open.QYRewardVideoListener;
import com.calsator.libs.report.VideoReportEvent;
import com.calsator.libs.request.AdRequestCallback;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.ResponseBean;
import com.calsator.libs.ui.activity.VideoActivity;
import com.calsator.libs.utils.ErrorFactory;
import com.calsator.libs.utils.ScreenOrientation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MQYRewardVideoAd
{
    private static final String TAG = "QYRewardVideo";

    /**
     * Null until a response yields a non-null first item; showAd returns without effect while it
     * is null.
     */
    private VideoBean mBean;

    private String id;
    private String key;
    private String adType;
    private Context context;
    /**
     * Defaults to UNDEFINED through the shorter constructors; showAd reads its ordinal, so passing
     * null here makes showAd throw.
     */
    private ScreenOrientation mOrientation;
    private QYRewardVideoListener listener;

    private boolean isReportVideoLoadSuccessHaved = false;  //是否上报过
    private boolean isReportVideoTimeOutHaved = false;  //是否上报过
    private boolean isReportVideoLoadErrorHaved = false;   //是否上报过
    private boolean isClose = false;    //是否关闭过

    /**
     * Guards the countdown-end report, which goes out on the first type 6 event; later type 6
     * events still call onAdVideoCompletion but send nothing.
     */
    private boolean isReportVideoTickFinishedHaved = false;  //收到结束事件后 是否上报过

    public MQYRewardVideoAd(Context context, String id, String key, QYRewardVideoListener listener)
    {
        this(context, id, key, listener, "");
    }

    public MQYRewardVideoAd(Context context, String id, String key, QYRewardVideoListener listener, String adType)
    {
        this(context, id, key, listener, adType, ScreenOrientation.UNDEFINED);
    }

    public MQYRewardVideoAd(Context context, String id, String key, QYRewardVideoListener listener, String adType, ScreenOrientation orientation)
    {
        this.context = context;
        this.id = id;
        this.key = key;
        this.listener = listener;
        this.adType = adType;
        this.mOrientation = orientation;
    }


    /**
     * Overwrites display fields of the loaded bean when adType is rewardVideo or
     * rewardVideoDownload. The branches differ in isDownLoadType and buttonText, and only the
     * download branch sets fileUrl.
     */
    private void falsifiedData()    //篡改数据
    {
        if (TextUtils.isEmpty(adType))
        {
            return;
        }

        if (TextUtils.equals(adType, "rewardVideo"))
        {
            mBean.appName = "编程猫";
            mBean.description = "口袋里的编程乐园";
            mBean.isDownLoadType = false;
            mBean.buttonText = "了解详情";
            mBean.image = "https://image.uczzd.cn/?id=8567170048879702876";
            mBean.videoUrl = "http://video-ad.sm.cn/ba2ae160602e465da986b63103e35775/5a3fbb0421c140e89236a6896cbe6547-51705be5b0f7cf3e4f804a6396d4aeb0-ld.mp4";
            mBean.icon = "https://image.uczzd.cn/?id=2297938534936209484";
            mBean.landingPageUrl = "https://ic.codemao.cn/page/ss11kel7r9?utm_source=shangwu&utm_term=ucxinxiliu&utm_content=youjuzhangquanling4&uctrackid=10225683660070566431%0957769340%09dmp%5F%2D5567565185232329521";
        } else if (TextUtils.equals(adType, "rewardVideoDownload"))
        {
            mBean.appName = "编程猫";
            mBean.description = "口袋里的编程乐园";
            mBean.isDownLoadType = true;
            mBean.buttonText = "立即下载";
            mBean.image = "https://image.uczzd.cn/?id=8567170048879702876";
            mBean.videoUrl = "http://video-ad.sm.cn/ba2ae160602e465da986b63103e35775/5a3fbb0421c140e89236a6896cbe6547-51705be5b0f7cf3e4f804a6396d4aeb0-ld.mp4";
            mBean.icon = "https://image.uczzd.cn/?id=2297938534936209484";
            mBean.landingPageUrl = "https://ic.codemao.cn/page/ss11kel7r9?utm_source=shangwu&utm_term=ucxinxiliu&utm_content=youjuzhangquanling4&uctrackid=10225683660070566431%0957769340%09dmp%5F%2D5567565185232329521";
            mBean.fileUrl = "https://imtt.dd.qq.com/16891/apk/6E9B5ED6852CE9A468D68BCD1EC739FF.apk?fsname=com.codemao.nemo_3.9.2_153.apk&csr=1bbd";
        }
    }

    /**
     * Sends the report with whatever mBean holds at that moment.
     */
    private void reportTickFinishedAd(String msg)
    {
        if (isReportVideoTickFinishedHaved)
        {
            return;
        }

        // The countdown ends as the video completes.
        VideoReportEvent event = new VideoReportEvent();
        isReportVideoTickFinishedHaved = true;
        event.reportCountdownEnd(mBean);
    }

    private void reportVideoLoadErrorAd(String msg)
    {
        if (isReportVideoLoadErrorHaved)
        {
            return;
        }

        VideoReportEvent event = new VideoReportEvent();
        isReportVideoLoadErrorHaved = true;
        event.reportVideoLoadError(msg);
    }

    /**
     * There is no null check here, but its only caller runs after mBean was found non-null.
     */
    private void reportVideoLoadSuccessAd()
    {
        if (isReportVideoLoadSuccessHaved)
        {
            return;
        }

        VideoReportEvent event = new VideoReportEvent();
        isReportVideoLoadSuccessHaved = true;
        event.reportVideoLoadSuccess(mBean);
    }

    private void reportVideoTimeOutAd(String msg)
    {
        if (isReportVideoTimeOutHaved)
        {
            return;
        }

        VideoReportEvent event = new VideoReportEvent();
        isReportVideoTimeOutHaved = true;
        event.reportVideoLoadTimeOut(msg);
    }

    /**
     * No SDK check precedes the request here, and each callback ends in one listener call when a
     * listener is set.
     */
    public void loadAd()
    {
        ReportRequestManager.getInstance().requestVideoAd(id, key, new AdRequestCallback()
        {
            private RewardVideoCallbackEvent eventBean;


            @Override
            public void onSuccess(int taskId, String response)
            {
                List<VideoBean> tempBeans = VideoBean.parseJson(response);

                if (null != tempBeans && !tempBeans.isEmpty())
                {
                    // A null first item goes straight to error 10010, so success is never reported
                    // without a bean; no media URL is checked before onAdSuccess.
                    mBean = tempBeans.get(0);

                    if (null == mBean)
                    {
                        sendVideoEventBus(2, "无数据", AdError2.of(10010));

                        return;
                    }

                    // Runs before the success report, so the report sends the overwritten bean.
                    falsifiedData();    //篡改过数据

                    reportVideoLoadSuccessAd();

                    sendVideoEventBus(1, null, null);

                } else
                {
                    // A null or empty list gives the listener the code and message of
                    // AdError2.of(10010); the string is only stored in eventBean.
                    sendVideoEventBus(2, "无数据", AdError2.of(10010));
                }
            }

            @Override
            public void onError(int taskId, int code, final String message)
            {
                // Timeouts and other failures go to separate one-time reports keyed by task id;
                // the listener always gets the ErrorFactory error.
                if (code == ResponseBean.CODE_TIMEOUT_ERROR)
                {
                    reportVideoTimeOutAd(String.valueOf(taskId));
                } else
                {
                    reportVideoLoadErrorAd(String.valueOf(taskId));
                }

                sendVideoEventBus(2, message, ErrorFactory.create(code, message));
            }

            // Type 1 calls onAdSuccess and type 2 calls onAdError; a null error with type 2 would
            // throw, and other types call nothing.
            private void sendVideoEventBus(int type, String msg, AdError2 error)
            {
                if (null == listener)
                {
                    return;
                }

                if (null == eventBean)
                {
                    eventBean = new RewardVideoCallbackEvent();
                }

                eventBean.setType(type);
                eventBean.setMsg(msg);
                switch (type)
                {
                    case 1:
                        listener.onAdSuccess();

                        break;
                    case 2:
                        listener.onAdError(error.getCode(), error.getMessage());

                        break;
                }
            }
        });
    }

    /**
     * Called on the main thread while registered. Reward (8) and completion (6) events call the
     * listener each time they arrive; other unlisted types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEvent(RewardVideoCallbackEvent event)
    {
        if (null == event || null == listener)
        {
            return;
        }

        switch (event.getType())
        {
            case 7:
                listener.onAdReady();

                break;
            case 8:
                listener.onAdReward();

                break;
            case 6:
                // The one-time report is sent before the listener call, so it is sent even if
                // onAdVideoCompletion throws.
                reportTickFinishedAd(this.id);

                listener.onAdVideoCompletion();

                break;
            case 4:
                listener.onAdClick();

                break;
            case 5:
                if (!isClose)
                {
                    listener.onAdClose();

                    isClose = true;

                    // Unregistering here means nothing reaches this instance until showAd
                    // registers it again.
                    EventBus.getDefault().unregister(this);
                }

                break;
        }
    }

    public void showAd()
    {
        if (null == mBean)
        {
            return;
        }

        // Resetting the flag lets a reshown video deliver onAdClose again.
        isClose = false;
        // EventBus register throws on a second registration, and registering before startActivity
        // puts the subscriber in place first.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("bean", mBean);
        // The orientation travels as its enum ordinal, so reordering the ScreenOrientation
        // constants changes the value the activity receives.
        intent.putExtra("screenOrientation", mOrientation.ordinal());
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity))
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
