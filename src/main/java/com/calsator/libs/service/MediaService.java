/*
 * Shows a FlashBean ad without any platform request: onStartCommand reads the bean and event from
 * the intent, and loadAd builds the model and passes it to AdBaseService.showAd.
 */
package com.calsator.libs.service;

import android.content.Intent;

import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.report.FlashReportEvent;

public class MediaService extends AdBaseService {

    /****************************** 属性定义 ******************************/

    private FlashBean bean;
    private FlashReportEvent event;

    private AdvertModel model;

    /****************************** 方法定义 ******************************/

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart after the process was killed, stops only this start id.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        bean = (FlashBean) intent.getSerializableExtra("bean");
        event = (FlashReportEvent) intent.getSerializableExtra("event");
        loadAd();
        return super.onStartCommand(intent, flags, startId);
    }

    /****************************** 接口定义 ******************************/

    private void loadAd() {
        // A missing bean extra stops the service as a whole, not just this start id.
        if (bean == null) {
            stopSelf();
        } else {
            model = bean.getAiScanAdModel(event);
            showAd(model);
        }
    }
}
