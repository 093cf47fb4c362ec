/*
 * An envelope for server replies (result code, message and payload string) plus the fixed codes
 * and messages the handlers use to report local failures.
 */
package com.calsator.libs.request;

import java.io.Serializable;

public class ResponseBean implements Serializable {

    public static final int CODE_SUCCESS = 0;//请求成功

    public static final int CODE_NETWORK = -100;//网络异常，底层抛出来的错误

    public static final int CODE_JSON_ERROR = -101;//json解析异常

    public static final int CODE_OTHER_ERROR = -102; //其他异常

    public static final int CODE_TIMEOUT_ERROR = -103;//超时错误

    public static final String MSG_NETWORK = "网络异常";

    public static final String MSG_JSON_ERROR = "json解析异常";

    public static final String MSG_TIMEOUT_ERROR = "timeout";

    /**
     * This default of -12 is what remains when a reply carries no numeric code.
     */
    public int code = -12;

    public String msg;

    public String data;
}
