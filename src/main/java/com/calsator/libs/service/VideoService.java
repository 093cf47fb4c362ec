/*
 * Shows a VideoBean ad, optionally after updating the bean with latitude, longitude and user agent
 * from Platform; start is the static entry point. start puts the bean and event under the "bean"
 * and "event" extras that onStartCommand casts back to VideoBean and VideoReportEvent.
 * loadAdWithPlatform then requests platform data or calls loadAd directly, and loadAd builds the
 * model for AdBaseService.showAd.
 */
package com.calsator.libs.service;

import android.content.Context;
import android.content.Intent;

import com.calsator.libs.QYSdk;
import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.platform.Platform;
import com.calsator.libs.platform.PlatformListener;
import com.calsator.libs.report.VideoReportEvent;

public class VideoService extends AdBaseService {

    /****************************** 属性定义 ******************************/

    private VideoBean bean;
    private VideoReportEvent event;

    private AdvertModel model;

    /****************************** 方法定义 ******************************/

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops only this start id and returns START_NOT_STICKY so the system does
        // not restart for it.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        bean = (VideoBean) intent.getSerializableExtra("bean");
        event = (VideoReportEvent) intent.getSerializableExtra("event");
        loadAdWithPlatform();
        return super.onStartCommand(intent, flags, startId);
    }

    /****************************** 接口定义 ******************************/

    private void loadAd() {
        if (bean == null) {
            stopSelf();
            return;
        }
        model = bean.getAiScanAdModel(event);
        showAd(model);
    }

    private void loadAdWithPlatform() {
        if (bean == null) {
            stopSelf();
        } else {
            // When a request is needed the ad is shown only from onResult, after the bean is
            // replaced; onSkip shows nothing.
            if (Platform.needRequest(bean)) {
                Platform.request(bean, new PlatformListener() {
                    @Override
                    public void onResult(String lat, String lon, String ua) {
                        bean = Platform.update(bean, lat, lon, ua);
                        loadAd();
                    }

                    @Override
                    public void onSkip() {
                    }
                });
            } else {
                loadAd();
            }
        }
    }

    public static void start(VideoBean bean, VideoReportEvent event) {
        // The application context is used so the service can be started without an activity; the
        // extra keys must match those read in onStartCommand.
        Context context = QYSdk.getAppContext();
        Intent intent = new Intent(context, VideoService.class);
        intent.putExtra("bean", bean);
        intent.putExtra("event", event);
        context.startService(intent);
    }
}
