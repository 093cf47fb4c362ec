/*
 * An eagerly created singleton that gives every caller the same init config reference.
 */
package com.calsator.libs.sdks;

/**
 * Holds the init config in force.
 */
public class SdkInitManager {

    private static final SdkInitManager instance = new SdkInitManager();

    /**
     * Volatile, so a config set on one thread is seen by readers on others. Null until first set.
     */
    private volatile SdkInitBean initBean;

    private SdkInitManager() {
    }

    public static SdkInitManager getInstance() {
        return instance;
    }

    public SdkInitBean getInitBean() {
        return initBean;
    }

    public void setInitBean(SdkInitBean initBean) {
        this.initBean = initBean;
    }
}
