/*
 * Produces device identifiers. getUniqueDeviceId returns a cached value from ConfigStore when one
 * exists. Otherwise it tries, in order: getDeviceId (DRM id on Android Q and later, IMEI below Q
 * when phone-state permission is held), the fallback id, the DRM id and the Android id. It then
 * stores the first non-empty result. getUuid keeps a separate random UUID in preferences. Every
 * public accessor runs against the application instance from ManhuarenApplication.
 */
package com.soltetia.cartoon.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.xfad.PermissionUtils;

import java.util.UUID;

public class DeviceUtils {

    public static final int ID_TYPE_UNKNOWN = -1;
    public static final int ID_TYPE_NONE = 0;
    public static final int ID_TYPE_IMEI = 1;
    public static final int ID_TYPE_ANDROID_ID = 2;
    public static final int ID_TYPE_UUID = 3;

    /**
     * Reloaded from the "deveice_info_config" file on every getUniqueDeviceId call, with its
     * current value passed as the default.
     */
    private static String cachedDeviceId = "";

    public static String getDeviceId() {
        if (isAndroidQOrLater()) {
            return DrmDeviceIdUtils.getDrmDeviceId();
        } else {
            return readImei(ManhuarenApplication.getInstance());
        }
    }

    /**
     * Returns "" without calling TelephonyManager unless READ_PHONE_STATE passes PermissionUtils
     * and, on Marshmallow and later, the runtime permission check. A thrown exception leaves the
     * result as "".
     */
    private static String readImei(Context context) {
        String imei = "";

        if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE))
            return imei;

        if (AppUtils.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return imei;
            }
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception ex) {
        }
        return imei;
    }

    public static String getUniqueDeviceId() {
        cachedDeviceId = ConfigStore.readFileString("deveice_info_config", cachedDeviceId);
        if (StringUtils.isNotEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String deviceId = getDeviceId();
        // The DRM id is retried below when the earlier lookups give an empty value or the literal
        // "02:00:00:00:00:00".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getFallbackId();
        }
        if (TextUtils.isEmpty(deviceId) || "02:00:00:00:00:00".equals(deviceId)) {
            deviceId = DrmDeviceIdUtils.getDrmDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId();
        }
        cachedDeviceId = deviceId;
        // Only a non-empty id is persisted, so a later call runs the whole chain again when every
        // source came back empty.
        if (StringUtils.isNotEmpty(cachedDeviceId)) {
            ConfigStore.setStringValue("deveice_info_config", cachedDeviceId);
        }
        return cachedDeviceId;
    }

    /**
     * On Android Q and later, returns "" without querying. Below Q it uses the same two permission
     * gates as readImei.
     */
    private static String readSimSerial(Context context) {
        String simSerial = "";
        if (isAndroidQOrLater()) {
            return simSerial;
        }
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE))
            return simSerial;
        if (AppUtils.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return simSerial;
            }
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simSerial = tm.getSimSerialNumber();
        } catch (Exception ex) {
        }
        return simSerial;
    }

    /**
     * Generated once and stored under "uuid_info_config"; later calls return the stored value for
     * as long as that preference is kept.
     */
    public static String getUuid() {
        String uuid = ConfigStore.getStringPref("uuid_info_config");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            ConfigStore.setStringPref("uuid_info_config", uuid);
        }
        return uuid;
    }

    public static String getAndroidId() {
        return readAndroidId(ManhuarenApplication.getInstance());
    }

    private static String readAndroidId(Context context) {
        return Settings.System.getString(ManhuarenApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getFallbackId(){
        return readFallbackId(ManhuarenApplication.getInstance());
    }
    private static String readFallbackId(Context context) {
        return FallbackIdUtils.getFallbackId(context);
    }

    public static String getSimSerial() {
        return readSimSerial(ManhuarenApplication.getInstance());
    }

    /**
     * Q is API level 29; this check chooses between the DRM id and the IMEI path.
     */
    private static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

}
