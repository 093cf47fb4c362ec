package ad.engine.core.common;

import com.liuguilin.topflowengine.entity.ErrorMessage;

/**
 * Sorts a network's load error: errorCode 0 means no ad was to be had (no fill, timeout), so the
 * next network is tried; 1 means the request itself failed, which is reported to the host.
 */
public class ErrorMapper {

    public static ErrorMessage map(int code) {
        switch (code) {
            case 10000:  // OneWay: every load error
            case 10010:  // QY: no data
            case 20001:  // CSJ: no ad
            case 5004:   // YLH: no ad
            case 200000: // Sigmob: no ad
                return new ErrorMessage(0, "暂无广告填充");
            default:
                return new ErrorMessage(1, "广告请求失败:" + code);
        }
    }
}
