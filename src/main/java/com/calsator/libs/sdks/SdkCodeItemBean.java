package com.calsator.libs.sdks;

import java.io.Serializable;

/**
 * One code id the checks accept, with its key (the secret of its ad requests).
 */
public class SdkCodeItemBean implements Serializable {

    public String id;
    public String key;
}
