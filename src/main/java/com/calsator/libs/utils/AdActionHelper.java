package com.calsator.libs.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.report.FlashReportEvent;

/**
 * Click actions of an ad: deep link, landing page, download.
 */
public class AdActionHelper {

    /**
     * Opens the deep link. Returns false when it was opened, true when the click still needs
     * handling (no deep link, or no app takes it).
     */
    public static boolean handleDeepLink(Context context, String deepLink) {
        if (StringUtils.isEmpty(deepLink)) {
            return true;
        }
        try {
            context.startActivity(newTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))));
            return false;
        } catch (ActivityNotFoundException e) {
            return true;
        }
    }

    /**
     * A download ad (uiType 2 or 3) goes to the service, which downloads through AdSender; any
     * other ad opens its landing page. An ad with neither does nothing.
     */
    public static void handleClick(Context context, FlashBean bean, FlashReportEvent event, Class<? extends Service> service) {
        int uiType = bean.getUiType();
        if ((uiType == 2 || uiType == 3) && !StringUtils.isEmpty(bean.downUrl)) {
            Intent intent = new Intent(context, service);
            intent.putExtra("bean", bean);
            intent.putExtra("event", event);
            context.startService(intent);
        } else if (!StringUtils.isEmpty(bean.ldp)) {
            try {
                context.startActivity(newTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(bean.ldp))));
            } catch (ActivityNotFoundException e) {
                AppLogger.log("AdActionHelper", "no browser for " + bean.ldp);
            }
        }
    }

    private static Intent newTask(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
