/*
 * Holds one reward video ad and builds it from reply JSON. For each array entry, parseJson first
 * fills the fields shared with the other ad beans through parseCommon, then the video text,
 * images, landing page, download flag and report url arrays. getAiScanAdModel then packs the app,
 * the macro-filled download url and the report event into the model a click action uses.
 */
package com.calsator.libs.bean;

import com.calsator.libs.report.UrlMacroReplacer;
import com.calsator.libs.report.VideoReportEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One reward video ad from the video request. isDownLoadType marks a download ad (fileUrl).
 */
public class VideoBean extends BaseBean {

    /** advertType of reward video ads in AdvertEvent. */
    public static final int ADVERT_TYPE = 4;

    public String description;
    public String buttonText;
    public String image;
    public String icon;
    public String landingPageUrl;
    /**
     * AdClick starts a download only when this is true and fileUrl is not empty; otherwise it
     * opens landingPageUrl.
     */
    public boolean isDownLoadType;
    public String fileUrl;

    /**
     * Each of these arrays is null when the reply lacks its key, because parseReportArray returns
     * null for a missing array.
     */
    public String[] reportVideoExposure;
    public String[] reportVideoClick;
    public String[] reportVideoContinue;
    public String[] reportVideoClose;
    public String[] reportVideoInterrupt;
    public String[] reportVideoMute;
    public String[] reportVideoUnMute;
    public String[] reportVideoLoadSuccess;
    public String[] reportLandingPageExposure;
    public String[] reportLandingPageClick;
    public String[] reportLandingPageClose;

    /**
     * The "data" of a video reply: an array of ads. Null when it is not such an array.
     */
    public static List<VideoBean> parseJson(String json) {
        // Any failure, such as text that is not a JSON array or an entry that is not an object,
        // discards the whole list and gives null rather than a partial list.
        try {
            JSONArray array = new JSONArray(json);
            List<VideoBean> list = new ArrayList<>();
            // An empty array gives an empty list, not null.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                VideoBean bean = new VideoBean();
                bean.parseCommon(obj);
                bean.description = obj.optString("description");
                bean.buttonText = obj.optString("buttonText");
                bean.image = obj.optString("image");
                bean.icon = obj.optString("icon");
                bean.landingPageUrl = obj.optString("landingPageUrl");
                // A missing key reads as false, so the ad is then handled as a non-download ad.
                bean.isDownLoadType = obj.optBoolean("isDownLoadType");
                bean.fileUrl = obj.optString("fileUrl");
                bean.reportVideoExposure = parseReportArray(obj.optJSONArray("reportVideoExposure"));
                bean.reportVideoClick = parseReportArray(obj.optJSONArray("reportVideoClick"));
                bean.reportVideoContinue = parseReportArray(obj.optJSONArray("reportVideoContinue"));
                bean.reportVideoClose = parseReportArray(obj.optJSONArray("reportVideoClose"));
                bean.reportVideoInterrupt = parseReportArray(obj.optJSONArray("reportVideoInterrupt"));
                bean.reportVideoMute = parseReportArray(obj.optJSONArray("reportVideoMute"));
                bean.reportVideoUnMute = parseReportArray(obj.optJSONArray("reportVideoUnMute"));
                bean.reportVideoLoadSuccess = parseReportArray(obj.optJSONArray("reportVideoLoadSuccess"));
                bean.reportLandingPageExposure = parseReportArray(obj.optJSONArray("reportLandingPageExposure"));
                bean.reportLandingPageClick = parseReportArray(obj.optJSONArray("reportLandingPageClick"));
                bean.reportLandingPageClose = parseReportArray(obj.optJSONArray("reportLandingPageClose"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app this ad downloads or opens, its download url with the macros filled.
     */
    public AdvertModel getAiScanAdModel(VideoReportEvent event) {
        AdvertModel model = new AdvertModel();
        model.appPackageName = appPackageName;
        model.appName = appName;
        // The download url comes from fileUrl, with its macros filled from this bean's values as
        // they stand at this call.
        model.downUrl = UrlMacroReplacer.replace(fileUrl, this);
        // Fixed to ADVERT_TYPE, since a reward video bean has no advertType field of its own.
        model.advertType = ADVERT_TYPE;
        model.bean = this;
        model.event = event;
        return model;
    }
}
