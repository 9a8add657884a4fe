/*
 * Classifies a connectivity NetworkInfo into short strings for reporting. One method maps the
 * mobile subtype code to a generation label, and the other maps the access point name to a carrier
 * APN label. Both check for Wi-Fi first and give up with an empty string when the lowercased extra
 * info is empty. Both also turn any exception into an empty string, so callers never see null or a
 * throw.
 */
package com.soltetia.cartoon.module.xfad;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkTypeUtils {

    /**
     * 方法: 手机网络类型
     * 返回值: wifi、2g、3g、4g，无法识别时返回空字符串
     */
    public static String getNetworkGeneration(NetworkInfo networkInfo) {
        // A missing network, such as when no connection is active, yields the empty string rather
        // than a label.
        if(networkInfo == null){
            return "";
        }
        try {
            if(networkInfo.getType() ==ConnectivityManager.TYPE_WIFI){
                return "wifi";
            }
            // The lowercased extra info serves only as a gate here: a null value throws inside the
            // try and ends at the final return, and an empty one returns early, so a mobile
            // network without an access point name never gets a generation.
            String extraInfo = networkInfo.getExtraInfo().toLowerCase();
            int networkType = networkInfo.getSubtype();
            if (TextUtils.isEmpty(extraInfo)) {
                return "";
            }
            // Any code not listed falls through to the empty string.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3g";
                // Only LTE maps to 4g.
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
            }
        }catch (Exception e){
        }
        return "";
    }

    /**
     * 接入点类型：wifi、3gwap、cmwap、ctwap、ctnet、cmnet、4g，其余返回接入点名称
     */
    public static String getApnType(NetworkInfo networkInfo) {
        if(networkInfo == null){
            return "";
        }
        try {
            if(networkInfo.getType() ==ConnectivityManager.TYPE_WIFI){
                return "wifi";
            }
            // The access point name is matched by prefix after lowercasing, so for example
            // "UNIWAP" becomes "uniwap" and is reported as "3gwap".
            String extraInfo = networkInfo.getExtraInfo().toLowerCase();
            String networkType = networkInfo.getSubtypeName();
            if (TextUtils.isEmpty(extraInfo)) {
                return "";
            }
            if (extraInfo.startsWith("3gwap") || extraInfo.startsWith("uniwap")) {

                return "3gwap";
            } else if (extraInfo.startsWith("cmwap")) {

                return "cmwap";
            } else if (extraInfo.startsWith("ctwap")) {

                return "ctwap";
            } else if (extraInfo.startsWith("ctnet")) {

                return "ctnet";
            } else if (extraInfo.startsWith("cmnet")) {

                return "cmnet";
            } else if (networkType.contains("LTE")) {

                return "4g";
            }
            return extraInfo;
        }catch (Exception e){
            return "";
        }
    }



}
