package com.calsator.libs.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the public IP out of the ip service's reply: the "cip" field, else the first IPv4
 * address in the text.
 */
public class IpParser {

    private static final Pattern CIP = Pattern.compile("\"cip\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern IPV4 = Pattern.compile("\\b(\\d{1,3}(\\.\\d{1,3}){3})\\b");

    /**
     * Null when the reply holds no IP.
     */
    public static String parseIp(String response) {
        if (response == null) {
            return null;
        }
        Matcher matcher = CIP.matcher(response);
        if (matcher.find()) {
            return matcher.group(1);
        }
        matcher = IPV4.matcher(response);
        return matcher.find() ? matcher.group(1) : null;
    }
}
