/*
 * Reacts to connectivity-change broadcasts. It warns the reader when the connection moves off
 * Wi-Fi while the reading screen is open, and records the new network type in AppConfig. It then
 * restarts the download service if a download task is pending, and tells the application it is
 * ready whenever any network is present.
 */
package com.soltetia.cartoon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.download.DownloadManager;
import com.soltetia.cartoon.services.DownloadService;
import com.manga.mangaxan.R;

/**
 * 描述：网络变化监听
 */

public class NetWorkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            int state = AppUtils.getNetworkType(context);

            // Compares the new type with the one stored from the previous broadcast, so this check
            // must run before currentNetworkType is overwritten below. The toast appears only on a
            // change from none or Wi-Fi into a working non-Wi-Fi connection. Repeated broadcasts
            // on the same non-Wi-Fi connection do not show it again.
            if (state != AppUtils.NETWORK_WIFI
                    && (AppConfig.currentNetworkType == AppUtils.NETWORK_NONE || AppConfig.currentNetworkType == AppUtils.NETWORK_WIFI)
                    && AppUtils.isNetworkAvailable(context) && ManhuarenApplication.readScreenOpened) {
                ToastUtils.showAppToastRes(R.string.str_r_no_wifi, Toast.LENGTH_LONG);
            }
            //更新当前网络状态
            AppConfig.currentNetworkType = state;

            // 如果离线缓存不为空，则启动下载服务
            if (DownloadManager.getInstance().hasCurrentTask()) {
                context.startService(new Intent(context, DownloadService.class));
            }

            // 有网络时通知应用
            if (state != AppUtils.NETWORK_NONE) {
                ManhuarenApplication.getInstance().onAppReady();
            }
        }
    }
}
