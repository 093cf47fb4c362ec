/*
 * Tells a caller of requestSdkInitWithCallback whether the init request finished or failed.
 */
package com.calsator.libs.request;

public interface SdkInitCallback {

    /**
     * SDK 初始化结束
     */
    void onSuccess(int taskId);

    /**
     * SDK 初始化错误
     */
    void onError(int taskId, int code, String msg);
}
