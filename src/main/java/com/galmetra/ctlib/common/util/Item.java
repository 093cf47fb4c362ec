package com.galmetra.ctlib.common.util;

/**
 * A Preference entry: its key and the default value (as text) returned when nothing is stored.
 */
public class Item {
    public final String key;
    public final String defaultValue;

    public Item(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }
}
