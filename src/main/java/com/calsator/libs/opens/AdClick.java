/*
 * Both overloads share the same first steps and differ only in the fallback. Flash ads hand the
 * fallback to AdActionHelper.handleClick with the given service class. Video ads start
 * VideoService for a download ad that has a file url, or else open the landing page in a viewing
 * app.
 */
package com.calsator.libs.opens;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.report.VideoReportEvent;
import com.calsator.libs.service.VideoService;
import com.calsator.libs.utils.AdActionHelper;
import com.calsator.libs.utils.StringUtils;

/**
 * The click of a banner, native, interstitial or reward ad, in the splash's order: report the
 * click, open the deep link, else report its failure and go to the landing page or the download.
 */
public class AdClick {

    public static void onClick(Context context, FlashBean bean, FlashReportEvent event, Class<? extends Service> service) {
        event.reportClick(bean);
        // When handleDeepLink returns false, the click ends here with the deep link success
        // reported.
        if (!AdActionHelper.handleDeepLink(context, bean.deepLink)) {
            event.reportDeeplinkSuccess(bean);
            return;
        }
        // From here a non-empty deep link counts as failed and is reported before the fallback; an
        // empty deep link reports nothing.
        if (!StringUtils.isEmpty(bean.deepLink)) {
            event.reportDeeplinkError(bean);
        }
        AdActionHelper.handleClick(context, bean, event, service);
    }

    public static void onClick(Context context, VideoBean bean, VideoReportEvent event) {
        event.reportClick(bean);
        if (!AdActionHelper.handleDeepLink(context, bean.deepLink)) {
            event.reportDeeplinkSuccess(bean);
            return;
        }
        if (!StringUtils.isEmpty(bean.deepLink)) {
            event.reportDeeplinkError(bean);
        }
        // If there is neither a usable download nor a landing page, only the click, and any deep
        // link outcome, is reported.
        if (bean.isDownLoadType && !StringUtils.isEmpty(bean.fileUrl)) {
            VideoService.start(bean, event);
        } else if (!StringUtils.isEmpty(bean.landingPageUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.landingPageUrl));
            // Starting an activity from a context that is not an Activity needs the new-task flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no browser: the click stays reported
            }
        }
    }
}
