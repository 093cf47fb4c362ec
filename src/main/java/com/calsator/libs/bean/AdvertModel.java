package com.calsator.libs.bean;

import com.calsator.libs.event.AdvertEvent;
import com.calsator.libs.report.ReportEventListener;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * What a click action needs: the app to open or download, and the ad's report event, which
 * reports the download and install steps.
 */
public class AdvertModel implements Serializable {

    public static final int ACTION_DOWN_START = 3;
    public static final int ACTION_DOWN_COMPLETE = 4;
    public static final int ACTION_INSTALL_COMPLETE = 5;
    public static final int ACTION_INSTALL_START = 6;

    public String appPackageName;
    public String appName;
    public String downUrl;
    public int advertType;
    public BaseBean bean;
    public ReportEventListener event;

    /**
     * Reports the step through the ad's event, then tells the ad's view over the event bus, whose
     * own event marks the step as reported.
     */
    @SuppressWarnings("unchecked")
    public void report(int action) {
        if (event == null) {
            return;
        }
        switch (action) {
            case ACTION_DOWN_START:
                event.reportDownStart(bean);
                break;
            case ACTION_DOWN_COMPLETE:
                event.reportDownComplete(bean);
                break;
            case ACTION_INSTALL_COMPLETE:
                event.reportInstallComplete(bean);
                break;
            case ACTION_INSTALL_START:
                event.reportInstallStart(bean);
                break;
            default:
                return;
        }
        EventBus.getDefault().post(new AdvertEvent(advertType, action));
    }
}
