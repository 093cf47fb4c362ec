package com.calsator.libs.ads.base;

import android.content.Context;

import com.calsator.libs.sdks.SdkWeightTempBean;

/**
 * 各广告形式适配器的公共部分: 上下文和所选广告位
 */
public abstract class BaseAdapter {
    protected final Context context;
    protected final SdkWeightTempBean bean;

    protected BaseAdapter(Context context, SdkWeightTempBean bean) {
        this.context = context;
        this.bean = bean;
    }
}
