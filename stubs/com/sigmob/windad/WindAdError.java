package com.sigmob.windad;

/** Stand-in for the Sigmob ad SDK: a load error; 200000 is "no ad". */
public class WindAdError {

    public static final int NO_AD = 200000;
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
