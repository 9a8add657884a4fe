/*
 * Builds the nested maps that make up an ad request body: ad place entries, device info with a
 * nested device-id map, location, user agent with a nested payment-plug map, and network info.
 * adPlacesParams wraps a list of adPlaceParams results under "adplaces". Each builder starts from
 * an empty HashMap, catches any exception, logs it and returns whatever was filled so far, so a
 * failing lookup yields a partial map rather than a thrown error. adPlaceParams alone returns null
 * on failure. Device values come from XFDeviceInfoUtil, DeviceUtils, Build and the application's
 * screen metrics.
 */
package com.soltetia.cartoon.common.utils;

import android.content.res.Configuration;
import android.os.Build;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.module.xfad.XFDeviceInfoUtil;
import com.brinotor.http.util.HttpLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class AdParamsBuilder {

    /**
     * Int codes grouped in an abstract holder class, referenced as ActionCode.KIND_ONE and so on;
     * the values jump from 5 to 9.
     */
    public abstract static class ActionCode {
        public static final int KIND_ONE = 1;
        public static final int KIND_TWO = 2;
        public static final int KIND_THREE = 3;
        public static final int KIND_FOUR = 4;
        public static final int KIND_FIVE = 5;
        public static final int KIND_NINE = 9;
    }

    /**
     * 广告上报内容-->adplaces对象
     *
     * @param adwords    广告标识类型
     * @param adplace_id 广告位id
     * @param width      请求广告的宽度
     * @param height     请求广告的高度
     * @return
     */
    public static HashMap<String, Object> adPlaceParams(int adwords, String adplace_id, int width, int height) {
        // Keys are the wire field names; width and height are stored as boxed Integers, while
        // adplace_id stays a String.
        HashMap<String, Object> placeMap = new HashMap<>();
        try {
            //广告标识类型
            placeMap.put("adwords", adwords);
            placeMap.put("adplace_id", adplace_id);

            placeMap.put("width", width);
            placeMap.put("height", height);
        } catch (Exception e) {
            HttpLogger.logException(e);
            // Unlike the other builders, a failure here returns null, so callers that add the
            // result to an adplaces list may get a null entry.
            return null;
        }
        return placeMap;
    }

    /**
     * 广告上报内容-->封装adplaces对象
     *
     * @param adplaces
     * @return
     */
    public static HashMap<String, Object> adPlacesParams(ArrayList<HashMap<String, Object>> adplaces) {
        HashMap<String, Object> adPlacesMap = new HashMap<>();
        try {
            // The list is stored by reference, so entries added to adplaces after this call also
            // appear in the map.
            adPlacesMap.put("adplaces", adplaces);
        } catch (Exception e) {
            HttpLogger.logException(e);
        }
        return adPlacesMap;
    }

    /**
     * 广告上报内容-->设备信息
     *
     * @return
     */
    public static HashMap<String, Object> deviceParams(String orient) {
        HashMap<String, Object> deviceMap = new HashMap<>();
        try {
            // deviceId
            deviceMap.put("deviceid", deviceIdParams());

            // Holds the "-1", "0" or "1" string from deviceTypeValue, which is derived from the
            // user agent.
            deviceMap.put("type", deviceTypeValue());

            // 操作系统
            deviceMap.put("os_type", "1");

            // 操作系统版本号
            deviceMap.put("os_version", XFDeviceInfoUtil.getOsVersion());

            // 厂商
            deviceMap.put("brand", getBrand());

            // 设备型号
            deviceMap.put("model", getModel());

            // 屏幕宽度
            deviceMap.put("screen_width", ManhuarenApplication.getScreenWidth());

            // 屏幕高度
            deviceMap.put("screen_height", ManhuarenApplication.getScreenHeight());

            // 横竖屏
            deviceMap.put("orientation", orient);

            // 屏幕像素密度参数
            deviceMap.put("screen_density", ManhuarenApplication.getDensity() + "");

            // 设备当前使用的语言
            deviceMap.put("lan", XFDeviceInfoUtil.getLanguage());
        } catch (Exception e) {
            HttpLogger.logException(e);
        }
        return deviceMap;
    }

    /**
     * 设备的唯一标示-->deviceid对象
     *
     * @return
     */
    private static HashMap<String, Object> deviceIdParams() {
        HashMap<String, Object> deviceIdMap = new HashMap<>();
        try {
            // The "mac" key is filled from DeviceUtils.getFallbackId; no hardware address is read
            // here.
            deviceIdMap.put("mac", DeviceUtils.getFallbackId());

            deviceIdMap.put("adid", DeviceUtils.getAndroidId());

            deviceIdMap.put("imei", DeviceUtils.getDeviceId());
        } catch (Exception e) {
            HttpLogger.logException(e);
        }
        return deviceIdMap;
    }

    /**
     * Classifies the device from its user agent. An empty UA gives "-1", and a UA with both
     * "Mobile" and "Android" gives "0". A UA with "Android" but no "Mobile" gives "1" on a large
     * or xlarge screen layout and "0" otherwise. Any other UA gives "-1". Example: a UA containing
     * "Android" but not "Mobile" on a SCREENLAYOUT_SIZE_LARGE device returns "1".
     */
    public static String deviceTypeValue() {
        String ua = XFDeviceInfoUtil.getUserAgent();
        if (StringUtil.isEmpty(ua)) {
            return "-1";
        } else if (ua.contains("Mobile") && ua.contains("Android")) {
            return "0";
        } else if (ua.contains("Android")) {
            if (isTabletLayout()) {
                return "1";
            } else {
                return "0";
            }
        }
        return "-1";
    }


    /**
     * 位置信息
     *
     * @return
     */
    public static HashMap<String, Object> locationParams(String longitude, String latitude) {
        HashMap<String, Object> locationMap = new HashMap<>();
        try {
            // 经度，度为单位
            locationMap.put("longitude", longitude);

            // 纬度，度为单位
            locationMap.put("latitude", latitude);
        } catch (Exception e) {
            HttpLogger.logException(e);
        }
        return locationMap;
    }

    /**
     * UA的封装json内容-->user_agent对象
     *
     * @return
     */
    public static HashMap<String, Object> userAgentParams() {
        HashMap<String, Object> userMap = new HashMap<>();
        try {
            // type 固定为1
            userMap.put("type", "1");

            userMap.put("paymentPlug", paymentPlugParams());

            // 终端的UA
            userMap.put("user_agent", XFDeviceInfoUtil.getUserAgent());
        } catch (Exception e) {
            HttpLogger.logException(e);
        }
        return userMap;
    }

    /**
     * 支付插件信息-->paymentPlug对象
     *
     * @return
     */
    private static HashMap<String, Object> paymentPlugParams() {
        HashMap<String, Object> paymentPlugMap = new HashMap<>();
        try {
            // appid is always sent as an empty string.
            paymentPlugMap.put("appid", "");
            paymentPlugMap.put("appname", XFDeviceInfoUtil.getAppName());

            paymentPlugMap.put("pkgname", ManhuarenApplication.getInstance().getAppPackageName());
        } catch (Exception e) {
            HttpLogger.logException(e);
        }
        return paymentPlugMap;
    }

    /**
     * 网络状况-->network对象
     *
     * @return
     */
    public static HashMap<String, Object> networkParams() {
        HashMap<String, Object> ipMap = new HashMap<>();
        try {
            // 获取IP地址
            ipMap.put("ip", XFDeviceInfoUtil.getIp());

            // 网络类型
            ipMap.put("type", XFDeviceInfoUtil.getNetworkType());

            // 运营商
            ipMap.put("nop", XFDeviceInfoUtil.getOperator());
        } catch (Exception e) {
            HttpLogger.logException(e);
        }
        return ipMap;
    }

    /**
     * 是否是平板布局
     *
     * @return
     */
    public static boolean isTabletLayout() {
        Configuration configuration = ManhuarenApplication.getInstance().getResources().getConfiguration();
        // Masks out the size bits of screenLayout. The size constants are ordered small < normal <
        // large < xlarge, so >= LARGE holds for large and xlarge screens. The call goes through
        // getInstance, so the application must be created before this runs.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设备品牌内容
     *
     * @return
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 设备型号内容
     *
     * @return
     */
    public static String getModel() {
        return Build.MODEL;
    }
}
