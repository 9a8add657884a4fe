/*
 * Builds a device identifier from the unique-ID property of a MediaDrm session opened on a fixed
 * scheme UUID, writing each byte as a signed decimal and joining them with commas. If the scheme
 * is unsupported, the result is the empty string. The session is closed or released in the finally
 * block.
 */
package com.soltetia.cartoon.common.utils;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;

import java.util.UUID;

public class DrmDeviceIdUtils {
    public static String getDrmDeviceId() {
        String deviceId = "";
        MediaDrm mediaDrm = null;
        try {
            UUID id = new UUID(-1301668207276963122L, -6645017420763422227L);
            mediaDrm = new MediaDrm(id);
            byte[] uniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (uniqueId.length > 0) {
                StringBuilder buffer = new StringBuilder();
                // Bytes are appended as signed decimals, so the bytes 0x01 and 0xFE become "1,-2".
                // No comma follows the last index, and an empty array leaves the result as "".
                int lastIndex = uniqueId.length - 1;
                for (int i = 0; i < uniqueId.length; i++) {
                    buffer.append(uniqueId[i]);
                    if (i != lastIndex) {
                        buffer.append(",");
                    }
                }
                deviceId = buffer.toString();
            }
        } catch (UnsupportedSchemeException e) {
            e.printStackTrace();
        } finally {
            // close() is used from API 28 on, and release() on older versions. mediaDrm stays null
            // if the constructor threw, so both branches need the null check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (mediaDrm != null) {
                    mediaDrm.close();
                }
            } else {
                if (mediaDrm != null) {
                    mediaDrm.release();
                }
            }
        }
        return deviceId;
    }
}
