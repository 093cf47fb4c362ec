package com.calsator.libs.report;

import com.calsator.libs.bean.AdvertModel;

public class ReportUtils {

    /**
     * The ad's app is on the device already: reported as installed.
     */
    public static void reportInstalled(AdvertModel model) {
        model.report(AdvertModel.ACTION_INSTALL_COMPLETE);
    }
}
