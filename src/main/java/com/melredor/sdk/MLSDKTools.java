/*
 * Static device helpers returning the Android ID, the wlan0 MAC address as colon-separated hex,
 * and the active network's type name.
 */
package com.melredor.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.NetworkInterface;

public class MLSDKTools {
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Empty text when wlan0 does not exist, has no hardware address, or the lookup throws.
     * Example: bytes 0x02, 0x1A, 0xF0 become 02:1A:F0, since %02X prints a negative byte in its
     * unsigned two-digit form.
     */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * NONE when there is no active network.
     */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }
}
