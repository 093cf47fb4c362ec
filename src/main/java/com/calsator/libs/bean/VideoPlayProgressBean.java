package com.calsator.libs.bean;

import java.io.Serializable;

/**
 * Urls to report when playback reaches checkPoint (percent, or a fraction of 1 for the end).
 * isReportRepeat is set once they went out.
 */
public class VideoPlayProgressBean implements Serializable {

    public int checkPoint;
    public String[] urls;
    public boolean isReportRepeat;
}
