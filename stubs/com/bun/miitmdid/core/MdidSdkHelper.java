package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA device-id service: gives this device an anonymous OAID (made once, then
 * kept), a VAID for the app's vendor and an AAID for the app, and answers the listener at once.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("stub_msa_ids", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        String deviceId = oaid;
        String packageName = context.getPackageName();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return deviceId;
            }

            @Override
            public String getVAID() {
                return UUID.nameUUIDFromBytes((deviceId + packageName.split("\\.")[0]).getBytes()).toString();
            }

            @Override
            public String getAAID() {
                return UUID.nameUUIDFromBytes((deviceId + packageName).getBytes()).toString();
            }
        });
        return 0;
    }
}
