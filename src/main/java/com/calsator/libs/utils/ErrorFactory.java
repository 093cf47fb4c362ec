package com.calsator.libs.utils;

import com.calsator.libs.error.AdError2;

/**
 * 请求失败转为广告错误
 */
public class ErrorFactory {

    /**
     * @param code 请求失败码(网络/超时/服务端返回的 code)
     * @param msg  失败信息, 为空时用错误码对应的信息
     */
    public static AdError2 create(int code, String msg) {
        if (msg == null || msg.isEmpty()) {
            return AdError2.of(code);
        }
        return new AdError2(code, msg);
    }
}
