package com.calsator.libs.sdks;

import java.io.Serializable;
import java.util.List;

/**
 * One channel of the init config: its name, its app id and its ad slots.
 */
public class SdkInitItemBean implements Serializable {

    public String channel;
    public String appId;
    public List<SdkInitItemInfoBean> infoList;
}
