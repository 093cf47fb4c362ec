/*
 * Lazily created process-wide holder for the maximum retry count; getInstance is synchronized, so
 * concurrent first calls share one instance.
 */
package com.dalteren.yunbao;

/**
 * 插件配置下发的重试设置
 */
public class RetryConfig {

    private static RetryConfig instance;

    public int maxRetryTimes;

    public static synchronized RetryConfig getInstance() {
        if (instance == null) {
            instance = new RetryConfig();
        }
        return instance;
    }
}
