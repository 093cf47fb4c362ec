/*
 * Immutable bus event that AdvertModel.report posts after each reported step, carrying the ad type
 * and the ACTION_* value.
 */
package com.calsator.libs.event;

/**
 * 已上报的事件(事件总线): advertType 为广告类型, reportType 为已上报的事件类型
 */
public class AdvertEvent {

    private final int advertType;
    private final int reportType;

    public AdvertEvent(int advertType, int reportType) {
        this.advertType = advertType;
        this.reportType = reportType;
    }

    public int getAdvertType() {
        return advertType;
    }

    public int getReportType() {
        return reportType;
    }
}
