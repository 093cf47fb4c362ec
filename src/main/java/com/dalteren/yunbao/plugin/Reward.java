/*
 * Reward parsed from a plugin page's JSON with opt getters, so a missing field becomes an empty
 * string or 0 instead of throwing; all fields are final and set only in the constructor.
 */
package com.dalteren.yunbao.plugin;

import org.json.JSONObject;

/**
 * 插件页面发放的奖励
 */
public class Reward {

    private final String id;
    private final String name;
    private final int type;
    private final int num;
    private final int adMutl;
    private final String order;

    public Reward(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        type = json.optInt("type");
        num = json.optInt("num");
        // adMutl defaults to 1 when absent, unlike type and num, which default to 0.
        adMutl = json.optInt("adMutl", 1);
        order = json.optString("order");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public int getAdMutl() {
        return adMutl;
    }

    public String getOrder() {
        return order;
    }
}
