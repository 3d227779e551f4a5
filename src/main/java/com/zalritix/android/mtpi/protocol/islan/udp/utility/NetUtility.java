/*
 * Works out the IPv4 broadcast address of the Wi-Fi network from the device's DHCP lease, as
 * dotted text, and falls back to the limited broadcast address when no lease can be read.
 */
package com.zalritix.android.mtpi.protocol.islan.udp.utility;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 网络工具
 */
public class NetUtility {
    private static final String TAG = NetUtility.class.getSimpleName();

    /**
     * 获取WIFI广播地址: (ip & mask) | ~mask of the Wi-Fi DHCP lease; "255.255.255.255" when
     * there is none.
     */
    public static String getWifiBroadcast(Context context) {
        String result = "255.255.255.255";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi != null ? wifi.getDhcpInfo() : null;
            if (dhcp != null && dhcp.ipAddress != 0) {
                // DhcpInfo keeps addresses with the first byte lowest
                int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
                result = (broadcast & 0xFF) + "." + ((broadcast >> 8) & 0xFF) + "."
                        + ((broadcast >> 16) & 0xFF) + "." + ((broadcast >> 24) & 0xFF);
            }
        } catch (Exception e) {
            // Any exception leaves the fallback address in result.
            e.printStackTrace();
        }
        Log.d(TAG, "getWifiBroadcast() = " + result);
        return result;
    }
}
