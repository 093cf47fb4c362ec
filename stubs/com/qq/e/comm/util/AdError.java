package com.qq.e.comm.util;

/** Stand-in for the YLH (GDT) ad SDK: a load error; 5004 is "no ad". */
public class AdError {

    public static final int NO_AD = 5004;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError noAd(String posId) {
        return new AdError(NO_AD, "no ad for " + posId);
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return message;
    }
}
