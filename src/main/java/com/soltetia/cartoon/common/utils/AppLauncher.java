/*
 * Uses one Context to act on other apps around game downloads. It reports whether a package is
 * installed or its downloaded APK is present, deletes both the partial and the finished APK that
 * DownloadManager2 stores for a download URL, launches installed apps, and opens the installer for
 * an APK. It also opens QQ group-join and chat screens through custom-scheme URIs and shows a
 * toast when no app can handle them. installApk makes the same FileProvider-or-file URI choice as
 * ApkInstaller.installApk, but returns early for a null context or an empty path.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.manga.mangaxan.R;

import java.io.File;

public class AppLauncher {

    /**
     * Supplied once by the constructor and used for package lookups, resources, toasts and every
     * activity start.
     */
    private Context context;

    public AppLauncher(Context context) {
        this.context = context;
    }

    /**
     * Always returns false; the package name is not consulted.
     */
    public boolean isAvailable(String packageName) {
        return false;
    }

    /**
     * Returns a three-way string code. An installed package wins and gives "0" even if the APK is
     * also on disk. If the package is missing but the file at fileUrl exists, the file path is
     * returned. Otherwise the result is "1".
     */
    public String getInstalledState(String packageName, String fileUrl) {
        if (AppUtils.isPackageInstalled(context, packageName)) {

            return "0";
        } else {
            File downloadFile = new File(CommonUtils.safeString(fileUrl));
            if (downloadFile.exists()) {
                return CommonUtils.safeString(downloadFile.getPath());
            } else {

                return "1";
            }
        }
    }

    public void deleteGameFiles(GameDownloadBean downloadBean, boolean showToast) {
        // Both paths are derived from the same download URL through getFilePath, differing only in
        // the suffix argument ("apk.downloading" for the in-progress file, "apk" for the finished
        // one). Each is deleted only if it exists.
        String downloadingFile = DownloadManager2.getInstance(context).getFilePath(CommonUtils.safeString(downloadBean.getDownloadUrl()), "apk.downloading");
        if (FileUtils2.isFileExist(downloadingFile))
            FileUtils2.deleteFile(downloadingFile);
        String apkFile = DownloadManager2.getInstance(context).getFilePath(CommonUtils.safeString(downloadBean.getDownloadUrl()), "apk");
        if (FileUtils2.isFileExist(apkFile))
            FileUtils2.deleteFile(apkFile);

        if (showToast) {
            // The message is the game name directly followed by the localized deletion text, with
            // no separator.
            ToastUtils.showToastMessage(CommonUtils.safeString(downloadBean.getGameName()) + context.getResources().getString(R.string.str_g_installations_del));
        }
    }


    public boolean launchApp(String packageName) {
        if (CommonUtils.isEmpty(packageName)) {
            return false;
        }

        // Returns null when the package is not installed or has no launcher activity, and in that
        // case false is returned.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    public void installApk(String apkFile) {
        // Nothing is started for a null context or an empty path, so callers get no signal in
        // either case.
        if (context == null || CommonUtils.isEmpty(apkFile))
            return;

        Intent intent = new Intent();
        File file = new File(apkFile);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.manga.mangaxan.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, AppConfig.decodedText);
        context.startActivity(intent);
    }

    public boolean openQqQrScan(String key) {
        if (CommonUtils.isEmpty(key)) {
            ToastUtils.showToastMessage(context.getString(R.string.str_g_qq_voters_error));
            return false;
        }

        // The key is appended raw as the final value of an already percent-encoded inner URL, so
        // the caller must supply it in a form that fits there.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));

        // If no app handles the scheme, startActivity throws ActivityNotFoundException; it is
        // caught here, turned into the error toast and a false return.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showToastMessage(context.getString(R.string.str_g_qq_voters_error));
            return false;
        }
    }

    public boolean openQqChat(String key) {
        if (CommonUtils.isEmpty(key)) {
            ToastUtils.showToastMessage(context.getString(R.string.str_g_qq_chat_error));
            return false;
        }

        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + key;
        // AppUtils.ACTION_VIEW is the same string as Intent.ACTION_VIEW; the key is used as the
        // uin value.
        Intent intent = new Intent(AppUtils.ACTION_VIEW, Uri.parse(url));

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showToastMessage(context.getString(R.string.str_g_qq_chat_error));
            return false;
        }
    }
}
