/*
 * Opens the system dialog to install an APK file or to uninstall a package. On Android N and later
 * the APK is handed over as a FileProvider content URI with read permission granted; older
 * versions use a plain file URI. The data type comes from AppConfig.decodedText. A private static
 * status value starts as invalid; only resetStatus changes it, and neither status method reports
 * it.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.soltetia.cartoon.config.AppConfig;

import java.io.File;

public class ApkInstaller {
    /**
     * status 取值： -1 无效,  0 未设置，  1 就绪
     */
    private static final int STATUS_INVALID = -1;
    private static final int STATUS_UNSET = 0;
    private static final int STATUS_READY = 1;
    /**
     * Private, so only this class writes it; resetStatus sets it to STATUS_UNSET and STATUS_READY
     * is never assigned here.
     */
    private static int status = STATUS_INVALID;

    /**
     * Always returns false, whatever the new status is.
     */
    public static boolean resetStatus() {
        status = STATUS_UNSET;
        return false;
    }

    /**
     * Ignores both its argument and the status field and always returns false.
     */
    public static boolean isStatusValid(String exclude) {
        return false;
    }

    /**
     * 系统安装应用的对话框弹出。
     *
     * @param filePath apk文件路径
     */
    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent();
        File file = new File(filePath);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the context be a non-Activity, such as the application context, without
        // startActivity throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared in the manifest and the file must sit
            // under its configured paths, otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "com.manga.mangaxan.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, AppConfig.decodedText);
        context.startActivity(intent);
    }

    /**
     * 系统对话框卸载应用。
     */
    public static void uninstallApp(Context context, String packageName) {
        // The "package:" scheme tells ACTION_DELETE which installed app to remove.
        Uri packageURI = Uri.parse("package:" + packageName);
        context.startActivity(new Intent(Intent.ACTION_DELETE, packageURI));
    }
				
}
