/*
 * Wraps the download subsystem behind one app-wide object. Commands (add, pause, install) are sent
 * as Intents to MHRDownloadService, keyed by the "actionDownload" extra. Lookups, observer
 * registration and change notifications are handed to the MHRDownloadFileChanger singleton. Local
 * file names come from the MD5 of the download id plus an extension, placed under downloadDir. The
 * instance is created lazily and keeps the Context passed on the first call.
 */
package com.soltetia.cartoon.module.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.soltetia.cartoon.common.utils.Md5Utils;
import com.soltetia.cartoon.services.MHRDownloadService;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载管理类
 */
public class DownloadManager2 {

  // apk结尾
  public static final String APK_EXTENSION = "apk";
  // apk 下载中结尾
  public static final String APK_DOWNLOADING_EXTENSION = "apk.downloading";

  /**
   * Computed once, when the class is first loaded. It ends with a separator, so getFilePath can
   * append a bare file name.
   */
  public static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "mangax" + File.separatorChar;

  public static boolean enabled = false;

  private Context context;

  private static DownloadManager2 instance;

  /**
   * Returns "" for a null id, the bare hash for a null extension, and otherwise hash + "." +
   * extension. For example, id "42" with "apk" gives md5("42") + ".apk". Equal ids always map to
   * the same name, so a repeated id points at the same file.
   */
  public static String buildFileName(String productId, String extension) {
    if (productId == null) {
      return "";
    }
    if (extension == null) {
      return Md5Utils.md5Utf8Safe(productId);
    }
    return Md5Utils.md5Utf8Safe(productId) + "." + extension;
  }

  /**
   * Double-checked creation under the class lock. Only the first caller's Context is stored;
   * contexts passed on later calls are ignored.
   */
  public static DownloadManager2 getInstance(Context context) {
    if (instance == null) {
      synchronized (DownloadManager2.class) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
      }
    }
    return instance;
  }

  private DownloadManager2(Context context) {
    super();
    this.context = context;
  }

    /**
     * 暂停下载任务
     */
    public void pauseDownload(String downloadId) {
        // The service decides what pausing means; this method only sends the id with the
        // "downloadPause" action.
        Intent service = new Intent(context, MHRDownloadService.class);
        service.putExtra("actionDownload", "downloadPause");
        service.putExtra("downloadId", downloadId);
        context.startService(service);
    }

  public void addDownload(final String downloadId, final String downloadUrl, String extension) {
    // The record is registered with MHRDownloadFileChanger before the service is started. If
    // createDownFileInfo returns null, no Intent is sent at all. The extension reaches only this
    // record, never the Intent.
    MHRDownloadFileChanger.DownFileInfo downFileInfo = createDownloadInfo(downloadId, downloadUrl, extension);
    if (downFileInfo == null) {
      return;
    }

    Intent service = new Intent(context, MHRDownloadService.class);
    service.putExtra("actionDownload", "downloadAdd");
    service.putExtra("downloadId", downloadId);
    service.putExtra("downloadUrl", downloadUrl);
    context.startService(service);
  }

  public void addApkDownload(final String downloadId, final String downloadUrl) {
    addDownload(downloadId, downloadUrl, APK_EXTENSION);
  }

  public void installApk(final String path) {
    Intent service = new Intent(context, MHRDownloadService.class);
    service.putExtra("actionDownload", "downloadInstall");
    service.putExtra("downloadInstallPath", path);
    context.startService(service);
  }

  private MHRDownloadFileChanger.DownFileInfo createApkDownloadInfo(String downId, String url) {
    return createDownloadInfo(downId, url, APK_EXTENSION);
  }

  private MHRDownloadFileChanger.DownFileInfo createDownloadInfo(String downId, String url, String extension) {
    return MHRDownloadFileChanger.getInstance().createDownFileInfo(downId, url, extension);
  }

  /**
   * 是否有效
   * @param enabled
   */
  public static void setEnabled(boolean enabled) {
    DownloadManager2.enabled = enabled;
  }

  public void addObserver(DownloadObserver2 downloadObserver) {
    MHRDownloadFileChanger.getInstance().addObserver(downloadObserver);
  }

  public MHRDownloadFileChanger.DownFileInfo getDownloadInfo(String id) {
    return MHRDownloadFileChanger.getInstance().getDownFileInfo(id);
  }

  public ArrayList<MHRDownloadFileChanger.DownFileInfo> getDownloadList() {
    return MHRDownloadFileChanger.getInstance().getAllDownFileInfos();
  }

  /**
   * Always builds the path with the apk extension, whatever extension the download was added with.
   */
  public String getDownloadPath(String downId) {
    return getFilePath(downId,APK_EXTENSION);
  }

  /**
   * Example: downId "42" with "apk" gives downloadDir + md5("42") + ".apk", which matches the name
   * buildFileName produces for the same id.
   */
  public String getFilePath(String downId,String extension) {
    return downloadDir + buildFileName(downId, extension);
  }

  public boolean isDownloadExist(String downId) {
    return MHRDownloadFileChanger.getInstance().hasDownFileInfo(downId);
  }

  public void notifyDownloadInfoAsync(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
    MHRDownloadFileChanger.getInstance().notifyAsyncInfo(downFileInfo);
  }

  public void notifyDownloadInfo(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
    MHRDownloadFileChanger.getInstance().notifyInfo(downFileInfo);
  }

  public void notifyDownloadId(String downloadId) {
    MHRDownloadFileChanger.getInstance().notifyId(downloadId);
  }

  public void removeDownloadInfo(String downloadId) {
    MHRDownloadFileChanger.getInstance().removeDownFileInfo(downloadId);
  }

  public void removeObserver(DownloadObserver2 downloadObserver) {
    MHRDownloadFileChanger.getInstance().deleteObserver(downloadObserver);
  }
}
