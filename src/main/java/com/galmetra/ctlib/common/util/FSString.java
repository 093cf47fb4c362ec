package com.galmetra.ctlib.common.util;

public class FSString {

    /** Text to long; null or non-numeric text gives 0. */
    public static long str2Long(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
