/*
 * Closes resources without throwing, for use in finally blocks.
 */
package com.galmetra.ctlib.common.util;

import java.io.Closeable;

public class IOUtils {

    /** Closes quietly; null is ignored. */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // Close failures are printed and dropped, so a caller closing several streams still
            // reaches the next one.
            e.printStackTrace();
        }
    }
}
