package com.calsator.libs.bean;

import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the ad beans share: the values the report url macros are filled from (touch points, view
 * size, partner platform data, playback), the app and video of the ad, the report urls of both
 * kinds, and the parsing of url arrays.
 */
public class BaseBean implements Serializable {

    /** Repeated events are reported again when true, once only when false. */
    public boolean isReportRepeatAble;

    /** Partner platform serving the ad; empty for the ad server's own ads. */
    public String platform;
    public String latitude;
    public String longitude;
    public String ua;

    public int downX = -999, downY = -999, upX = -999, upY = -999;
    public int view_width;
    public int view_height;

    /** Video length in seconds, and the last reported playback point in percent. */
    public int videoDuration;
    public int playProgress;
    /** When the ad was shown, in ms; 0 until then. */
    public long showTime;

    public String appName;
    public String appPackageName;
    public String deepLink;
    public String videoUrl;

    public String[] reportDeeplinkSuccess;
    public String[] reportDeeplinkFail;
    public String[] reportDownBeginLoad;
    public String[] reportDownloadComplete;
    public String[] reportInstallBeginLoad;
    public String[] reportInstallComplete;
    public String[] reportAppActivation;
    public String[] reportVideoStart;
    public String[] reportVideoEnd;
    public String[] reportVideoPause;
    public String[] reportVideoLoadError;
    public String[] reportCountdownEnd;
    public List<VideoPlayProgressBean> reportVideoCheckPointList;

    /**
     * Null for a missing array; entries that are not strings become their text.
     */
    public static String[] parseReportArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] urls = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            urls[i] = array.optString(i);
        }
        return urls;
    }

    /**
     * [{"checkPoint": 25, "urls": [...]}, ...] to progress entries; null for a missing array.
     */
    public static List<VideoPlayProgressBean> parseProgressList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<VideoPlayProgressBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                VideoPlayProgressBean bean = new VideoPlayProgressBean();
                bean.checkPoint = item.optInt("checkPoint");
                bean.urls = parseReportArray(item.optJSONArray("urls"));
                list.add(bean);
            }
        }
        return list;
    }

    protected void parseCommon(JSONObject obj) {
        isReportRepeatAble = obj.optBoolean("isReportRepeatAble");
        platform = obj.optString("platform");
        videoDuration = obj.optInt("videoDuration");
        appName = obj.optString("appName");
        appPackageName = obj.optString("appPackageName");
        deepLink = obj.optString("deepLink");
        videoUrl = obj.optString("videoUrl");
        reportDeeplinkSuccess = parseReportArray(obj.optJSONArray("reportDeeplinkSuccess"));
        reportDeeplinkFail = parseReportArray(obj.optJSONArray("reportDeeplinkFail"));
        reportDownBeginLoad = parseReportArray(obj.optJSONArray("reportDownBeginLoad"));
        reportDownloadComplete = parseReportArray(obj.optJSONArray("reportDownloadComplete"));
        reportInstallBeginLoad = parseReportArray(obj.optJSONArray("reportInstallBeginLoad"));
        reportInstallComplete = parseReportArray(obj.optJSONArray("reportInstallComplete"));
        reportAppActivation = parseReportArray(obj.optJSONArray("reportAppActivation"));
        reportVideoStart = parseReportArray(obj.optJSONArray("reportVideoStart"));
        reportVideoEnd = parseReportArray(obj.optJSONArray("reportVideoEnd"));
        reportVideoPause = parseReportArray(obj.optJSONArray("reportVideoPause"));
        reportVideoLoadError = parseReportArray(obj.optJSONArray("reportVideoLoadError"));
        reportCountdownEnd = parseReportArray(obj.optJSONArray("reportCountdownEnd"));
        reportVideoCheckPointList = parseProgressList(obj.optJSONArray("reportVideoCheckPointList"));
    }

    /**
     * Keeps the touch point of a press (down true) or a release, relative to the view.
     */
    public void setCoordinateXY(MotionEvent e, boolean down) {
        if (down) {
            downX = (int) e.getX();
            downY = (int) e.getY();
        } else {
            upX = (int) e.getX();
            upY = (int) e.getY();
        }
    }
}
