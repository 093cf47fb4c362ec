package com.calsator.libs.bean;

import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.report.UrlMacroReplacer;
import com.calsator.libs.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One image or video ad (splash, banner, interstitial, native) from the flash request.
 * creativeType 8 is a video; uiType 2 and 3 are download ads.
 */
public class FlashBean extends BaseBean {

    /** 1 splash, 2 banner, 3 interstitial; set by the view showing it. */
    public int advertType;
    public int creativeType;
    public int uiType;

    public String title;
    public String desc;
    public String imgUrl;
    public String[] imgList;
    public String iconUrl;
    public String logo;
    public String videoConverUrl;
    public int showDuration;

    public String ldp;
    public String downUrl;

    public String[] reportShow;
    public String[] reportClick;
    public String[] reportLoadSuccess;
    public String[] reportClose;

    /**
     * The "data" of a flash reply: an array of ads. Null when it is not such an array.
     */
    public static List<FlashBean> parseJson(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<FlashBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                FlashBean bean = new FlashBean();
                bean.parseCommon(obj);
                bean.creativeType = obj.optInt("creativeType");
                bean.uiType = obj.optInt("uiType");
                bean.title = obj.optString("title");
                bean.desc = obj.optString("desc");
                bean.imgUrl = obj.optString("imgUrl");
                bean.imgList = parseReportArray(obj.optJSONArray("imgList"));
                bean.iconUrl = obj.optString("iconUrl");
                bean.logo = obj.optString("logo");
                bean.videoConverUrl = obj.optString("videoConverUrl");
                bean.showDuration = obj.optInt("showDuration");
                bean.ldp = obj.optString("ldp");
                bean.downUrl = obj.optString("downUrl");
                bean.reportShow = parseReportArray(obj.optJSONArray("reportShow"));
                bean.reportClick = parseReportArray(obj.optJSONArray("reportClick"));
                bean.reportLoadSuccess = parseReportArray(obj.optJSONArray("reportLoadSuccess"));
                bean.reportClose = parseReportArray(obj.optJSONArray("reportClose"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * imgUrl, else the first of imgList; null when the ad has no image.
     */
    public String getImageUrl() {
        if (!StringUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        return imgList != null && imgList.length > 0 ? imgList[0] : null;
    }

    public int getUiType() {
        return uiType;
    }

    /**
     * The app this ad downloads or opens, its download url with the macros filled.
     */
    public AdvertModel getAiScanAdModel(FlashReportEvent event) {
        AdvertModel model = new AdvertModel();
        model.appPackageName = appPackageName;
        model.appName = appName;
        model.downUrl = UrlMacroReplacer.replace(downUrl, this);
        model.advertType = advertType;
        model.bean = this;
        model.event = event;
        return model;
    }
}
