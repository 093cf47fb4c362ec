package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device-id service: answer of MdidSdkHelper.InitSdk. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier ids);
}
