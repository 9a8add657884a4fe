/*
 * Handles clicks on platform ad materials and sends their tracking URLs. A redirect material opens
 * MHRWebActivity in ad mode. A download material asks for confirmation before DownloadManager2
 * fetches the APK, and an observer then reports progress. Every report goes through sendUrl into
 * requestUrl. On failure, requestUrl hands the URL with one fewer try to sendReportUrl, which
 * queues it as a background job or a HttpService start. The report helpers send only when type is
 * 1 and, where present, the flag is false.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.XFCallbackListener;
import com.soltetia.cartoon.services.HttpService;
import com.soltetia.cartoon.services.JobSchedulerService;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class ManyPlatformConsumeUtil {
    public static final String ADTYPE_REDIRECT = "redirect";
    /**
     * 直接下载
     */
    public static final String ADTYPE_DOWNLOAD = "download";
    public static final String ADTYPE_BRAND = "brand";

    /**
     * The adtype is compared against the ADTYPE constants. A null material or any unmatched adtype
     * starts nothing.
     */
    public static void handleMaterialClick(Context context, String id, MangaPlatformAdBean.MaterialBean materialBean) {
        if (materialBean == null) {
            return;
        }
        if (CommonUtils.isEqual(materialBean.getAdtype(), ADTYPE_REDIRECT)) {
            Intent intent = new Intent(ManhuarenApplication.getInstance(), MHRWebActivity.class);
            intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
            intent.putExtra("webAdUrl", CommonUtils.nonNullString(materialBean.getLanding_url()));
            intent.putExtra("webTitle", CommonUtils.nonNullString(materialBean.getTitle()));
            context.startActivity(intent);
        } else if (CommonUtils.isEqual(materialBean.getAdtype(), ADTYPE_DOWNLOAD)) {
            showDownloadConfirm(context, materialBean, id);
        } else if (CommonUtils.isEqual(materialBean.getAdtype(), ADTYPE_BRAND)) {
        }
    }

    /**
     * Without network the dialog never shows and nothing downloads. The dialog is not cancelable,
     * so one of its buttons must close it; the left button starts the download.
     */
    private static void showDownloadConfirm(final Context context, final MangaPlatformAdBean.MaterialBean material, final String downloadId) {
        if (!AppUtils.isNetworkAvailable(context)) return;
        final DownloadDialog dialog = new DownloadDialog(context);
        dialog.setCancelable(false);
        dialog.setInfoText(context.getString(R.string.str_download_remind));
        dialog.setLeftButton(context.getString(R.string.str_exit_yes), context.getResources().getColor(R.color.color_8), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload(context, material, downloadId);
            }
        });
        dialog.setRightButton(context.getString(R.string.str_exit_no), context.getResources().getColor(R.color.color_3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns null and sends nothing for a blank URL or a count of zero or less. count is the
     * number of tries left, including this one. A failed request passes count - 1 to
     * sendReportUrl, which drops it at zero, so with count 1 a failure schedules nothing.
     */
    public static HttpRequest requestUrl(final String url, final int count, final JobSchedulerService.JobFinishCallback callback) {
        if (CommonUtils.isBlank(url) || count <= 0) {
            return null;
        } else {
            return ComicApi.getPublicXfConfig(url, new XFCallbackListener<String>() {
                String xfURL = url;
                int times = count - 1;

                @Override
                public void onCustomException(String code, String msg) {

                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailure(HttpException exception) {

                }

                @Override
                public void onFailureLog(HttpRequest request, HttpException exception) {
                    sendReportUrl(xfURL, times);
                }

                // The job callback is signalled from onOver, after the superclass handling, so a
                // job waiting on it learns the request has ended.
                @Override
                public void onOver() {
                    super.onOver();
                    if (callback != null) {
                        callback.onJobDone();
                    }
                }
            });
        }
    }

    /**
     * Each URL is sent with MAX_REPORT_RETRY tries. A blank entry ends the loop, so URLs after it
     * are not sent.
     */
    private static void reportUrls(ArrayList<String> urls) {
        if (CommonUtils.isEmptyList(urls)) {
            return;
        }
        for (String url : urls) {
            if (CommonUtils.isBlank(url)) return;
            sendUrl(url, MAX_REPORT_RETRY);
        }
    }

    public static HttpRequest sendUrl(String url, int times) {
        return requestUrl(url, times, null);
    }

    /**
     * @param type 1: 上报, 其他不上报
     */
    public static void reportUrlsIfEnabled(boolean flag, ArrayList<String> urls, int type) {
        // A true flag suppresses the report before type is even checked.
        if (flag) return;
        if (type == 1) {
            reportUrls(urls);
        }
    }

    public static void reportUrlsIfType(ArrayList<String> urls, int type) {
        if (type == 1) {
            reportUrls(urls);
        }
    }

    /**
     * @param type 0: 不上报,1: 上报
     */
    public static void reportClickPoints(boolean flag, ArrayList<String> urls, int type, int downx, int downy, int upx, int upy) {
        if (flag) return;
        if (CommonUtils.isEmptyList(urls)) return;
        if (type == 1) {
            for (String url : urls) {
                if (CommonUtils.isBlank(url)) return;
                // Placeholders are replaced with the integer coordinates; for example, downx 150
                // turns IT_CLK_PNT_DOWN_X into 150. URLs without placeholders are sent as they
                // are.
                if (url.contains("IT_CLK_PNT_DOWN_X") || url.contains("IT_CLK_PNT_DOWN_Y") || url.contains("IT_CLK_PNT_UP_X") || url.contains("IT_CLK_PNT_UP_Y")) {
                    url = url.replaceAll("IT_CLK_PNT_DOWN_X", downx + "").replaceAll("IT_CLK_PNT_DOWN_Y", downy + "").
                            replaceAll("IT_CLK_PNT_UP_X", upx + "").replaceAll("IT_CLK_PNT_UP_Y", upy + "");
                }
                sendUrl(url, MAX_REPORT_RETRY);
            }
        }
    }

    /**
     * Starts the APK download under downloadId and registers an observer that reports progress
     * URLs only when client_report is 1. Events for other ids are ignored. The observer removes
     * itself once an id change matches the material's package name.
     */
    private static void startDownload(final Context context, final MangaPlatformAdBean.MaterialBean bean, final String downloadId) {
        ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_xf_donwload_begin));
        DownloadManager2.getInstance(context).addApkDownload(downloadId, bean.getLanding_url());
        if (bean.getClient_report() == 1) {
            reportUrls(bean.getInst_downstart_url());
        }
        DownloadManager2.getInstance(context).addObserver(new DownloadObserver2() {
            @Override
            public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
                if (CommonUtils.isEqual(downloadId, downFileInfo.getId())) {
                    if (downFileInfo.getDownloadState() == 6) {
                        //下载成功
                        if (bean.getClient_report() == 1) {
                            reportUrls(bean.getInst_downsucc_url());
                        }
                    }
                    if (downFileInfo.getDownloadState() == 9) {
                        //开始安装
                        if (bean.getClient_report() == 1) {
                            reportUrls(bean.getInst_installstart_url());
                        }
                    }
                }
            }

            @Override
            public void onDownloadIdChanged(String id) {
                if (CommonUtils.isEqual(id, bean.getPackage_name())) {
                    //下载完成
                    if (bean.getClient_report() == 1) {
                        reportUrls(bean.getInst_installsucc_url());
                    }
                    DownloadManager2.getInstance(context).removeObserver(this);

                }
            }
        });
    }

    /**
     * Does nothing for a blank URL or when no tries are left. The URL and remaining count travel
     * to the job or the service unchanged.
     */
    private static void sendReportUrl(String url, int times) {
        if (CommonUtils.isBlank(url) || times <= 0) {
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//Android 7.0以上
                BackgroundJobUtils.scheduleXfReport(ManhuarenApplication.getInstance(), url, times);
            } else {//Android 7.0以下
                Intent service = new Intent(ManhuarenApplication.getInstance(), HttpService.class);
                service.putExtra("uploadData", HttpService.UPLOAD_MANY_PLATFORM);
                service.putExtra("xfUrl", url);
                service.putExtra("xfConnectTimes", times);
                ManhuarenApplication.getInstance().startService(service);
            }
        }
    }

    /**
     * Number of tries given to every tracking URL sent by reportUrls and reportClickPoints.
     */
    private static final int MAX_REPORT_RETRY = 6;//重试6次
}
