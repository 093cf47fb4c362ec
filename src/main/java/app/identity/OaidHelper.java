/*
 * Requests device identifiers through MdidSdkHelper when constructed, registering itself as the
 * listener. OnSupport passes OAID, VAID and AAID on only when support is reported and a callback
 * exists.
 */
package app.identity;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

// 移动安全联盟 MSA SDK、Android Q匿名设备标识符 OAID SDK
public class OaidHelper implements IIdentifierListener {

    public final OaidCallback callback;

    /**
     * The callback is stored before InitSdk, so it is already set if OnSupport arrives during that
     * call.
     */
    public OaidHelper(Context context, OaidCallback callback) {
        this.callback = callback;
        // 初始化 SDK 配置
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier ids) {
        String oaid = ids.getOAID();

        String vaid = ids.getVAID();

        String aaid = ids.getAAID();

        if (isSupport && callback != null) {
            callback.onIdsLoaded(oaid, vaid, aaid);
        }
    }

    public interface OaidCallback {
        void onIdsLoaded(String oaid, String vaid, String aaid);
    }

}
