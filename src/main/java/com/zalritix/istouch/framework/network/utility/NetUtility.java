/*
 * Reads the Wi-Fi connection's IPv4 address from WifiManager and formats it as dotted text,
 * returning null when there is no address or any step fails.
 */
package com.zalritix.istouch.framework.network.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 网络工具
 */
public class NetUtility {
    private static final String TAG = NetUtility.class.getSimpleName();

    /**
     * 获取WIFI IP地址
     * 
     * @return dotted IPv4 address; null when Wi-Fi has none
     */
    public static String getWifiIp(Context context) {
        String result = null;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            // An address of 0 means none is assigned, so null is returned.
            if (info != null && info.getIpAddress() != 0) {
                // WifiInfo keeps the address with the first byte lowest
                int ip = info.getIpAddress();
                // Each shift and 0xFF mask takes one byte, lowest first; example: 0x0100A8C0 gives
                // 192.168.0.1.
                result = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                        + ((ip >> 24) & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getWifiIp() = " + result);
        return result;
    }
}
