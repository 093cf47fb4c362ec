/*
 * Started service that turns the FlashBean and FlashReportEvent in its start intent into an ad
 * model and shows it through AdBaseService.showAd.
 */
package com.calsator.libs.service;

import android.content.Intent;

import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.report.FlashReportEvent;

public class BannerService extends AdBaseService {
    private FlashBean bean;
    private FlashReportEvent event;

    private AdvertModel model;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        bean = (FlashBean) intent.getSerializableExtra("bean");
        event = (FlashReportEvent) intent.getSerializableExtra("event");
        loadAd();
        // The return value is Service's default, START_STICKY on current Android, which is why a
        // restart can deliver the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadAd() {
        // A missing bean extra stops the whole service, not just this start id.
        if (bean == null) {
            stopSelf();
        } else {
            model = bean.getAiScanAdModel(event);
            showAd(model);
        }
    }
}
