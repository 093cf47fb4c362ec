/*
 * Pairs an error code with its message for the listener callbacks; of maps the SDK's own codes to
 * fixed messages.
 */
package com.calsator.libs.error;

/**
 * 广告错误: 错误码和错误信息
 */
public class AdError2 {

    private final int code;
    private final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * SDK 自身的错误码
     */
    public static AdError2 of(int code) {
        String message;
        switch (code) {
            case 10010:
                message = "无数据";
                break;
            case 10014:
                message = "包名与平台配置不一致";
                break;
            case 10016:
                message = "广告位id为空";
                break;
            case 10017:
                message = "广告位id未配置";
                break;
            case 10019:
                message = "页面已关闭";
                break;
            // Any other code still gets an error with that code and the unknown-error message; for
            // example, 10011 keeps 10011.
            default:
                message = "未知错误";
                break;
        }
        return new AdError2(code, message);
    }
}
