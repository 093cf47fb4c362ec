/*
 * Parses the SDK init configuration JSON into a serializable bean with three parts: a package
 * name, a check list of code ids with their keys, and a list of channel configs that each carry
 * per-ad info entries. parseJson is the only code here that fills the bean. SdkLauncher hands the
 * result to SdkInitManager. SdkSelector later reads the package name for the package check, the
 * check list for code id lookups and the channel list for weighted ad selection. A list field
 * stays null when its JSON array is absent or empty.
 */
package com.calsator.libs.sdks;

import com.calsator.libs.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkInitBean implements Serializable {

    /**
     * Package name the config was issued for, compared by SdkSelector.checkPackage; optString
     * makes it an empty string rather than null when the key is missing.
     */
    private String packageName;

    private List<SdkCodeItemBean> checkList;
    private List<SdkInitItemBean> list;

    public static SdkInitBean parseJson(String content) {
        try {
            SdkInitBean bean = new SdkInitBean();
            JSONObject obj = new JSONObject(content);
            bean.setPackageName(obj.optString("packageName"));
            // 渠道检测列表
            JSONArray checks = obj.optJSONArray("checks");
            // When "checks" is absent or empty, checkList stays null, and checkCodeId then reports
            // error 10017 for every code id.
            if (checks != null && checks.length() > 0) {
                List<SdkCodeItemBean> beanList = new ArrayList<>();
                for (int i = 0; i < checks.length(); i++) {
                    SdkCodeItemBean itemBean = new SdkCodeItemBean();
                    JSONObject objItem = checks.getJSONObject(i);
                    itemBean.id = objItem.optString("id");
                    itemBean.key = objItem.optString("key");
                    beanList.add(itemBean);
                }
                bean.setCheckList(beanList);
            }

            // 渠道列表
            JSONArray configs = obj.optJSONArray("configs");
            // With no configs the bean is returned with list still null, keeping the package name
            // and check list parsed above; selectBean then returns null.
            if (configs == null || configs.length() < 1) {
                return bean;
            }

            List<SdkInitItemBean> list = new ArrayList<>();
            for (int i = 0; i < configs.length(); i++) {
                SdkInitItemBean itemBean = new SdkInitItemBean();
                JSONObject item = configs.getJSONObject(i);
                itemBean.channel = item.optString("channelName");
                itemBean.appId = item.optString("appId");

                JSONArray infos = item.optJSONArray("info");
                if (infos != null && infos.length() > 0) {
                    List<SdkInitItemInfoBean> infoList = new ArrayList<>();
                    for (int k = 0; k < infos.length(); k++) {
                        JSONObject info = infos.getJSONObject(k);
                        SdkInitItemInfoBean infoBean = new SdkInitItemInfoBean();
                        infoBean.type = info.optInt("type"); //广告类型
                        infoBean.adId = info.optString("adId");
                        infoBean.reportId = info.optString("qysId");
                        // optDouble gives NaN when weight is missing; the selector floors it and
                        // casts it to int, giving 0, so such an entry is never picked.
                        infoBean.weight = info.optDouble("weight");
                        infoBean.pid = info.optString("pid");
                        infoBean.id = info.optString("id"); //检测匹配 id
                        infoBean.key = info.optString("key"); // 检测匹配 key
                        // 模板 id 列表
                        infoBean.templateIds = BaseBean.parseReportArray(info.optJSONArray("templateIds"));
                        infoList.add(infoBean);
                    }
                    itemBean.infoList = infoList;
                }
                list.add(itemBean);
            }
            bean.setList(list);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    public List<SdkCodeItemBean> getCheckList() {
        return checkList;
    }

    public List<SdkInitItemBean> getList() {
        return list;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCheckList(List<SdkCodeItemBean> checkList) {
        this.checkList = checkList;
    }

    public void setList(List<SdkInitItemBean> list) {
        this.list = list;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
