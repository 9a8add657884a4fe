/*
 * Acts on a tapped ad and reports its tracking URLs. handleAdClick picks the action from the
 * creative's adtype: redirect opens the landing page in MHRWebActivity; download asks for
 * confirmation and then starts an APK download whose stages are reported through a
 * DownloadObserver2; brand reports impression URLs. Every report goes through sendUrl and
 * sendWithRetry, which send one request and, on failure, pass the URL with one fewer remaining try
 * to scheduleRetry, which queues it as a background job or service. All methods are static and
 * share no state apart from the constants.
 */
package com.soltetia.cartoon.module.xfad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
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

public class XFConsumeUtil {
	/**
	 * Number of tries each reported URL starts with; the first request uses one, so a failure
	 * hands 5 to scheduleRetry.
	 */
	private static final int RETRY_TIMES = 6;
	public static final String ADTYPE_REDIRECT="redirect";//跳转
	public static final String ADTYPE_DOWNLOAD="download";//下载
	public static final String ADTYPE_BRAND="brand";//品牌

	private static void showDownloadRemind(final Context context, final MaterialBean adBean, final String downloadId){
		// With no network the dialog is not shown at all, so the download never starts and nothing
		// is reported.
		if(!AppUtils.isNetworkAvailable(context)){
			return;
		}
		final DownloadDialog dialog=new DownloadDialog(context);
		// Not cancelable, so only the two buttons can close the dialog; only the left button
		// starts the download.
		dialog.setCancelable(false);
		dialog.setInfoText(context.getString(R.string.str_download_remind));
		dialog.setLeftButton(context.getString(R.string.str_exit_yes), context.getResources().getColor(R.color.color_8), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startDownload(context, adBean, downloadId);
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

	public static HttpRequest sendWithRetry(String url, int retryTimes, JobSchedulerService.JobFinishCallback callback) {
		// Returns null when there is nothing to send or no tries are left; callers must allow for
		// a null request.
		if (StringUtils.isEmpty(url) || retryTimes <= 0) {
			return null;
		}
		return ComicApi.getPublicXfConfig(url
				, new XFCallbackListener<String>(){
			String xfURL = url;
			// Remaining tries after this request, for example 6 becomes 5; scheduleRetry drops the
			// URL once this reaches 0.
			int times = retryTimes-1;

			@Override
			public void onCustomException(String code, String message) {
			}

			@Override
			public void onFailure(HttpException e) {
			}

			@Override
			public void onFailureLog(HttpRequest httpRequest, HttpException e) {
				// Only the logging failure callback schedules a retry; the success and other
				// failure callbacks are empty.
				XFConsumeUtil.scheduleRetry(xfURL, times);
			}

			@Override
			public void onSuccess(String s) {
			}

			// Runs after every outcome, so a waiting job is told it is done whether the request
			// succeeded or failed.
			@Override public void onOver() {
				super.onOver();
				if (callback != null) {
					callback.onJobDone();
				}
			}
		});
	}

	public static void reportUrls(ArrayList<String> urls){
		if (StringUtils.isEmpty(urls)) {
			return;
		}
		for (String url : urls) {
			sendUrl(url, RETRY_TIMES);
		}
	}

	private static void  startDownload(final Context context, final MaterialBean adBean, final String downloadId){
		ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_xf_donwload_begin));
		// The download is started before the start URLs are reported and before the observer is
		// registered.
		DownloadManager2.getInstance(context).addApkDownload(downloadId, adBean.getLanding_url());
		reportUrls(adBean.getInst_downstart_url());
		DownloadManager2.getInstance(context).addObserver(new DownloadObserver2() {
			// The observer sees changes for every download, so it ignores events whose id differs
			// from this ad's downloadId.
			@Override public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
				if (!StringUtils
						.equals(downloadId, downFileInfo.getId())) {
					return;
				}
				// 6: 下载完成，9: 开始安装
				if (downFileInfo.getDownloadState() == 6) {
					reportUrls(adBean.getInst_downsucc_url());
				} else if (downFileInfo.getDownloadState() == 9) {
					reportUrls(adBean.getInst_installstart_url());
				}
			}

			@Override public void onDownloadIdChanged(String packageName) {
				if (!StringUtils.equals(packageName, adBean.getPackage_name())) {
					return;
				}
				reportUrls(adBean.getInst_installsucc_url());
				// Install success is the only event that unregisters the observer.
				DownloadManager2.getInstance(context).removeObserver(this);
			}
		});
	}
	public static void reportClick(MaterialBean materialBean, String downX, String downY, String upX, String upY){
		if (materialBean == null || StringUtils.isEmpty(materialBean.getClick_url())) {
			return;
		}
			for (String url : materialBean.getClick_url()) {
				if (StringUtils.isEmpty(url)) {
					return;
				}
				// Replacement happens only when at least one placeholder is present; other URLs
				// are sent unchanged.
				if (url.contains("IT_CLK_PNT_DOWN_X") || url.contains("IT_CLK_PNT_DOWN_Y") || url.contains("IT_CLK_PNT_UP_X") || url.contains("IT_CLK_PNT_UP_Y")){
					url = url.replaceAll("IT_CLK_PNT_DOWN_X", downX)
							.replaceAll("IT_CLK_PNT_DOWN_Y", downY)
							.replaceAll("IT_CLK_PNT_UP_X", upX)
							.replaceAll("IT_CLK_PNT_UP_Y", upY);
				}
				sendUrl(url, RETRY_TIMES);
			}
	}

	public static void reportDefaultClick(MaterialBean materialBean) {
		// Used when no tap position is known: every placeholder becomes "0".
		reportClick(materialBean, "0", "0", "0", "0");
	}

	public static void handleAdClick(Context context, String downloadId, MaterialBean materialBean){
		if(materialBean==null){
			return;
		}
		if(StringUtils.equals(materialBean.getAdtype(),ADTYPE_REDIRECT)){//跳转
			// Built from the application context but started with the caller's context;
			// toSafeString keeps null values out of the extras.
			Intent intent = new Intent(ManhuarenApplication.getInstance(), MHRWebActivity.class);
			intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
			intent.putExtra("webAdUrl", StringUtils.toSafeString(materialBean.getLanding_url()));
			intent.putExtra("webTitle", StringUtils.toSafeString(materialBean.getTitle()));
			context.startActivity(intent);
		}else if(StringUtils.equals(materialBean.getAdtype(),ADTYPE_DOWNLOAD)){//下载
			showDownloadRemind (context, materialBean, downloadId);
		}else if(StringUtils.equals(materialBean.getAdtype(), ADTYPE_BRAND)){
			reportUrls(materialBean.getImpr_url());
		}
	}

	public static HttpRequest sendUrl(final String url, int retryTimes) {
		return sendWithRetry(url, retryTimes, null);
	}

	private static void scheduleRetry(final String url, final int retryTimes) {
		if (StringUtils.isEmpty(url) || retryTimes <= 0) {
			return;
		}
		// From API 24 on the retry goes to a scheduled job; older versions start HttpService with
		// the URL and remaining count as extras.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			BackgroundJobUtils.scheduleRetryJob(ManhuarenApplication.getInstance(), url, retryTimes);
		} else {
			Intent intent = new Intent(ManhuarenApplication.getInstance(), HttpService.class);
			intent.putExtra("uploadData", HttpService.UPLOAD_XF);
			intent.putExtra("xfUrl", url);
			intent.putExtra("xfConnectTimes", retryTimes);
			ManhuarenApplication.getInstance().startService(intent);
		}
	}
}
