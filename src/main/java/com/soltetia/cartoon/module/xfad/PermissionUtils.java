/*
 * Checks a single runtime permission against the application context and answers false when the
 * application instance or the permission name is null.
 */
package com.soltetia.cartoon.module.xfad;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.soltetia.cartoon.base.ManhuarenApplication;

/**
 * 权限检查
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether the app holds the permission (for example Manifest.permission.READ_PHONE_STATE).
     */
    public static boolean hasPermission(String permission) {
        ManhuarenApplication app = ManhuarenApplication.getInstance();
        if (app == null || permission == null) {
            return false;
        }
        // A permission that is denied or undeclared does not return PERMISSION_GRANTED, so the
        // answer is false.
        return ContextCompat.checkSelfPermission(app,
                permission) == PackageManager.PERMISSION_GRANTED;
    }
}
