package com.calsator.libs.sdks;

import java.io.Serializable;

/**
 * One ad slot of a channel, flattened for the weighted pick of SdkSelector.
 */
public class SdkWeightTempBean implements Serializable {

    public String channel;
    public String appId;
    public double weight;
    public String reportId;
    public String codeId;
    public String pid;
    public String[] templateIds;
}
