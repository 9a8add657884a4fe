package com.soltetia.cartoon.common.utils;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;

import java.util.UUID;

public class DrmDeviceIdUtils {
    public static String getDrmDeviceId() {
        String ret = "";
        MediaDrm dr = null;
        try {
            UUID id = new UUID(-1301668207276963122L, -6645017420763422227L);
            dr = new MediaDrm(id);
            byte[] mtk = dr.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            // Only UnsupportedSchemeException is caught, so other failures reach the caller. An
            // empty id array leaves the initial value.
            if (mtk.length > 0) {
                StringBuilder buffer = new StringBuilder();
                int lastIndex = mtk.length - 1;
                for (int i = 0; i < mtk.length; i++) {
                    // Bytes are appended as signed decimals, so {1, -2} becomes "1,-2".
                    buffer.append(mtk[i]);
                    if (i != lastIndex) {
                        buffer.append(",");
                    }
                }
                ret = buffer.toString();
            }
        } catch (UnsupportedSchemeException e) {
            e.printStackTrace();
        } finally {
            // close() exists from API 28 (P). Older releases must use release().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (dr != null) {
                    dr.close();
                }
            } else {
                if (dr != null) {
                    dr.release();
                }
            }
        }
        return ret;
    }
}
