package com.calsator.libs.request;

/**
 * Result of an ad server request, on the main thread. taskId tells which request answered.
 */
public interface AdRequestCallback {

    void onSuccess(int taskId, String response);

    void onError(int taskId, int code, String msg);
}
