/*
 * Produces a lowercase, colon-separated MAC string for use as a device id. It first scans the
 * network interfaces for one named wlan0 and formats its hardware bytes. Only when that gives
 * nothing does it ask WifiManager for the connection's address. Both steps catch their exceptions,
 * so the caller always gets a string, possibly empty, and never an exception.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's Wi-Fi MAC address, used as a fallback device id.
 */
public class FallbackIdUtils {
    /** What Android reports instead of the real address since Android 6. */
    public static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private FallbackIdUtils() {
    }

    /**
     * The MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", read from the network interfaces and
     * else from the Wi-Fi service. "" when neither has one; the system may answer with
     * HIDDEN_MAC.
     */
    public static String getFallbackId(Context context) {
        // The interface lookup needs no Context, so it runs before the null check below.
        String mac = readInterfaceMac("wlan0");
        if (!StringUtils.isEmpty(mac)) {
            return mac;
        }
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    // Lowercased to match the format readInterfaceMac produces.
                    return info.getMacAddress().toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return "";
    }

    private static String readInterfaceMac(String name) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // The name match ignores case. The first matching interface decides the result,
                // even when its address is empty.
                if (!name.equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                // An interface with no hardware address returns "" at once rather than trying
                // later interfaces, which sends getFallbackId on to the Wi-Fi service.
                if (bytes == null || bytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // b & 0xff turns the signed byte into 0 to 255 before formatting, e.g. byte
                    // -86 becomes 170 and prints as "aa" instead of a negative value.
                    sb.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // No interface list (no permission or no network): fall through to the Wi-Fi service.
        }
        return "";
    }
}
