/*
 * Base class for the ad services in this package. onCreate sets up the service context and the
 * SdkConfigManager helper. Subclasses build an ad model in onStartCommand and call showAd, which
 * routes the model by device state.
 */
package com.calsator.libs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calsator.libs.QYSdk;
import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.sender.AdSender;
import com.calsator.libs.report.ReportUtils;
import com.calsator.libs.ui.dialog.DialogActivity;
import com.calsator.libs.utils.NetworkUtils;
import com.calsator.libs.utils.PackageUtils;
import com.calsator.libs.utils.SdkConfigManager;

public class AdBaseService extends Service {

    /****************************** 属性定义 ******************************/

    public Context context;

    public SdkConfigManager helper;

    /****************************** 方法定义 ******************************/

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = AdBaseService.this;
        helper = SdkConfigManager.getInstance(QYSdk.getAppContext());
    }

    /****************************** 功能函数 ******************************/

    protected void showAd(AdvertModel bean) {
        if (bean == null) {
            return;
        }
        // An app that is already installed is reported as installed and handed to the helper,
        // instead of being sent.
        if (PackageUtils.isInstalled(context, bean.appPackageName)) {
            // 本地 App，直接上报
            ReportUtils.reportInstalled(bean);
            helper.handlePackage(bean.appPackageName);
        } else {
            if (NetworkUtils.isConnected(context)) {
                AdSender.getInstance().send(bean);
            } else {
                // When offline, the ad is handed to DialogActivity; FLAG_ACTIVITY_NEW_TASK is
                // needed to start an activity from a service context.
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("bean", bean);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
