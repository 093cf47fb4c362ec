/*
 * Holds one ad entry of a channel config, filled by SdkInitBean.parseJson, and maps requested ad
 * type codes to the type values used in the config.
 */
package com.calsator.libs.sdks;

import java.io.Serializable;

public class SdkInitItemInfoBean implements Serializable {

    public int type;

    public double weight;
    public String adId;
    public String pid;
    public String reportId;

    public String id;
    public String key;

    public String[] templateIds;

    // 将请求的类型转换为配置中的类型值，未知类型返回 0
    public static int getType(int type) {
        // Example: a request for type 2 yields 4 and a request for type 4 yields 3, so a config
        // entry stored with type 3 serves request 4.
        int t = 0;
        switch (type) {
            case 1:
                t = 1;
                break;
            case 2:
                t = 4;
                break;
            case 3:
                t = 2;
                break;
            case 4:
                t = 3;
                break;
            case 5:
                t = 5;
                break;
            default:
                break;
        }
        return t;
    }
}
