package com.liuguilin.topflowengine.entity;

/**
 * An error handed to the host: the code and its message. Built from a code alone, the message is
 * the one this SDK gives that code.
 */
public class ErrorMessage {

    public int errorCode;
    public String errorMessage;

    public ErrorMessage(int errorCode) {
        this(errorCode, messageOf(errorCode));
    }

    public ErrorMessage(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    private static String messageOf(int code) {
        switch (code) {
            case 1002: return "KEY不存在或未开通";
            case 1003: return "服务器返回为空";
            case 9000: return "应用已停用";
            case 10000: return "广告加载失败";
            case 18001: return "SDK未初始化";
            case 18002: return "Activity为空或已销毁";
            case 18003: return "未知的广告渠道";
            case 18006: return "没有可用的广告渠道";
            case 19002: return "配置解析失败";
            case 19005: return "Application为空";
            case 19011: return "服务器数据格式错误";
            default: return "未知错误";
        }
    }

    @Override
    public String toString() {
        return "ErrorMessage{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
