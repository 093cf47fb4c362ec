package ad.csj;

import ad.engine.core.common.AdConfig;

import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * What the CSJ SDK may collect: no location, no phone state; the device id it gets is the OAID
 * AdSdk obtained.
 */
public class AdPrivacyController extends TTCustomController {

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }

    @Override
    public String getDevOaid() {
        return AdConfig.deviceId;
    }
}
