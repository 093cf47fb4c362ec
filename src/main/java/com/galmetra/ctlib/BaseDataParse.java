package com.galmetra.ctlib;

/**
 * Parses values that pages and servers send as text.
 */
public class BaseDataParse {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /** The number in value (surrounding blanks allowed), or defaultValue when there is none. */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
