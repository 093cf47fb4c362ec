/*
 * Decides whether the SDK may serve ads and which ad entry to use, working from the init config
 * held by SdkInitManager. checkSdk runs the package check and then the code id check, and returns
 * the first AdError2, or null when both pass. selectBean keeps the channels whose names were
 * passed in, expands their info entries of the mapped ad type into SdkWeightTempBean records, and
 * draws one at random in proportion to the floored weights. getKeyById looks up the key paired
 * with a code id in the check list.
 */
package com.calsator.libs.sdks;

import android.widget.Toast;

import com.calsator.libs.QYSdk;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告选择逻辑
 */
public class SdkSelector {

    /********************************************************
     *
     *                        功能函数
     *
     ********************************************************/

    public static AdError2 checkPackage() {
        SdkInitBean bean = SdkInitManager.getInstance().getInitBean();
        String realPackage = QYSdk.getAppContext().getPackageName();
        // A missing config or an empty package name on either side fails with 10014, without the
        // toast that a mismatch shows below.
        if (bean == null || StringUtils.isEmpty(bean.getPackageName()) || StringUtils.isEmpty(realPackage)) {
            return AdError2.of(10014);
        }
        String definedPackage = bean.getPackageName();
        // 较长的包名包含较短的包名即视为匹配
        boolean sub = true;
        if (realPackage.length() >= definedPackage.length()) {
            if (!realPackage.contains(definedPackage)) {
                sub = false;
            }
        } else {
            if (!definedPackage.contains(realPackage)) {
                sub = false;
            }
        }
        if (!sub) {
            String msg = AdError2.of(10014).getMessage();
            Toast.makeText(QYSdk.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            return AdError2.of(10014);
        } else {
            return null;
        }
    }

    public static AdError2 checkSdk(String codeId) {
        AdError2 err = checkPackage();
        if (err != null) {
            return err;
        } else {
            return checkCodeId(codeId);
        }
    }

    public static SdkWeightTempBean selectBean(int type, String... channels) {
        // Returns null until SdkLauncher.init has accepted a non-null config.
        if (!SdkLauncher.initialized) {
            return null;
        }

        SdkInitBean bean = SdkInitManager.getInstance().getInitBean();
        if (bean == null || bean.getList() == null || bean.getList().isEmpty()) {
            return null;
        }

        if (channels == null || channels.length < 1) {
            return null;
        }

        // Channel filtering runs first, so only entries of the named channels are expanded by
        // type; a null from either filter passes on to pickRandomByWeight, which returns null.
        List<SdkWeightTempBean> temps = filterByType(type, filterByChannel(bean.getList(), channels));
        return pickRandomByWeight(temps);
    }

    private static SdkWeightTempBean pickRandomByWeight(List<SdkWeightTempBean> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Each bean is added floor(weight) times, so weights act as integer ticket counts.
        // Example: weights 2.7 and 1.0 give 2 and 1 copies, so the first is picked with
        // probability 2/3; weights below 1, and NaN, add no copies.
        List<SdkWeightTempBean> stored = new ArrayList<>();
        for (SdkWeightTempBean bean : list) {
            int times = (int) Math.floor(bean.weight);
            if (times < 1) {
                continue;
            }
            for (int i = 0; i < times; i++) {
                stored.add(bean);
            }
        }

        if (stored.size() < 1) {
            return null;
        }

        // Math.random is below 1, so the index falls in 0 to size-1.
        int rand = (int) (Math.random() * stored.size());
        return stored.get(rand);
    }

    public static List<SdkWeightTempBean> filterByType(int type, List<SdkInitItemBean> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<SdkWeightTempBean> all = new ArrayList<>();
        for (SdkInitItemBean bean : list) {
            List<SdkWeightTempBean> temps = expandInfos(bean, type);
            if (temps != null && !temps.isEmpty()) {
                all.addAll(temps);
            }
        }
        return all;
    }

    private static List<SdkWeightTempBean> expandInfos(SdkInitItemBean bean, int type) {
        List<SdkInitItemInfoBean> list = bean.infoList;
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<SdkWeightTempBean> subList = new ArrayList<>();
        for (SdkInitItemInfoBean infoBean : list) {
            // The requested type goes through getType before the comparison, so a request for type
            // 3 matches entries stored with type 2, and unknown requests map to 0.
            if (infoBean.type == SdkInitItemInfoBean.getType(type)) {
                SdkWeightTempBean bb = new SdkWeightTempBean();
                bb.channel = bean.channel;
                bb.appId = bean.appId;
                bb.weight = infoBean.weight;
                bb.reportId = infoBean.reportId;
                bb.codeId = infoBean.adId;
                bb.pid = infoBean.pid;
                bb.templateIds = infoBean.templateIds;
                subList.add(bb);
            }
        }
        return subList;
    }

    public static List<SdkInitItemBean> filterByChannel(List<SdkInitItemBean> list, String... channels) {
        if (list != null && !list.isEmpty()) {
            if (channels == null || channels.length < 1) {
                return null;
            }

            List<SdkInitItemBean> child = new ArrayList<>();

            for (SdkInitItemBean bean : list) {
                // The break adds a config entry at most once even when its channel name is passed
                // several times; null names never match.
                for (String channel : channels) {
                    if (channel != null && channel.equals(bean.channel)) {
                        child.add(bean);
                        break;
                    }
                }
            }
            return child;
        } else {
            return null;
        }
    }

    public static AdError2 checkCodeId(String codeId) {
        if (StringUtils.isEmpty(codeId)) {
            return AdError2.of(10016);
        }
        SdkInitBean bean = SdkInitManager.getInstance().getInitBean();
        if (bean == null || bean.getCheckList() == null || bean.getCheckList().isEmpty()) {
            return AdError2.of(10017);
        }
        boolean cached = false;
        for (SdkCodeItemBean itemBean : bean.getCheckList()) {
            if (codeId.equals(itemBean.id)) {
                cached = true;
                break;
            }
        }
        if (!cached) {
            return AdError2.of(10017);
        } else {
            return null;
        }
    }

    public static String getKeyById(String codeId) {
        if (StringUtils.isEmpty(codeId)) {
            return "";
        }
        SdkInitBean bean = SdkInitManager.getInstance().getInitBean();
        if (bean == null || bean.getCheckList() == null || bean.getCheckList().isEmpty()) {
            return "";
        }

        for (SdkCodeItemBean itemBean : bean.getCheckList()) {
            if (codeId.equals(itemBean.id)) {
                // Returns the key of the first entry with this id, or an empty string when no
                // entry matches or its key is null, so callers never receive null.
                return itemBean.key != null ? itemBean.key : "";
            }
        }
        return "";
    }
}
