/*
 * Hashes text to a 32-character lower-case hex MD5 string.
 */
package com.galmetra.ctlib.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtils {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each of the 16 bytes gives exactly two digits. For
                // example, 0x0a gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Null text ends here too, because the NullPointerException from getBytes is caught
            // and wrapped.
            throw new IllegalStateException(e);
        }
    }
}
