package com.zalritix.android.mtpi.protocol.islan.udp.utility;

/**
 * IPv4 地址转换: dotted text <-> long (a.b.c.d = a<<24 | b<<16 | c<<8 | d).
 */
public class IpConvert {

    /** null, "" or text that is not a dotted IPv4 address give 0. */
    public static long stringToLong(String ip) {
        long result = 0;
        if (ip != null && ip.length() > 0) {
            String[] parts = ip.split("\\.");
            if (parts.length == 4) {
                try {
                    for (String part : parts) {
                        result = (result << 8) | (Long.parseLong(part) & 0xFF);
                    }
                } catch (NumberFormatException e) {
                    result = 0;
                }
            }
        }
        return result;
    }

    public static String longToString(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                + (ip & 0xFF);
    }
}
