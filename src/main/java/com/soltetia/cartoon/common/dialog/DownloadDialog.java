/*
 * Shows a message dialog that can also download a file from a URL and open it for installation
 * when the download finishes. Callers fill the title, info and buttons after initData has bound
 * the views, set a URL with setUrl, then call startDownload. startDownload builds a notification
 * and hands an entity to the download engine. The downloading flag decides where progress appears:
 * on the dialog's own bar when true, otherwise in the notification. While the flag is set, the
 * dialog also cannot be cancelled.
 */
package com.soltetia.cartoon.common.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.NotificationHelper;
import com.soltetia.cartoon.config.AppConfig;
import com.brinotor.download.core.DownloadEngine;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.core.DownloadListener2;
import com.brinotor.download.entities.DownloadEntity;
import com.brinotor.download.exception.DownloadException;
import com.manga.mangaxan.R;

import java.io.File;

/**
 * Description: 简单消息提示对话框
 */

public class DownloadDialog extends BaseDialog {
	private String url;// 下载链接
	/**
	 * These notification fields are shared between createNotification and the download listener,
	 * and stay null until startDownload calls createNotification.
	 */
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews notificationView;
	private PendingIntent installIntent;
	/**
	 * The same id is used to post the progress and install notifications and to cancel them, so
	 * each one replaces the last instead of stacking.
	 */
	private int notificationId = 100;
	/**
	 * When true, progress goes to the dialog's bar and an error resets the flag; when false,
	 * progress goes to the notification.
	 */
	private boolean downloading;
	private TextView titleView;
	private TextView infoView;
	private TextView subInfoView;
	private TextView leftButton;
	private TextView rightButton;
	private TextView dividerView;
	private LinearLayout infoLayout;
	private ScrollView infoScroll;
	private ProgressBar loadingBar;
	private View titleLine;
	/**
	 * Read only when a title is set, so setHideTitleLine must be called before setTitleText or
	 * setTitleSpanned to take effect.
	 */
	private boolean hideTitleLine;

	public DownloadDialog(Context context) {
		super(context, R.style.dialogStyle);
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Sizes the info scroll area and its container together: a fixed dimension-resource height
	 * when fixInfo is true, wrap-content otherwise. Both params are reassigned so the change
	 * triggers a new layout.
	 */
	private void setContentHeight(boolean fixInfo) {
		LinearLayout.LayoutParams infoScrollParams = (LinearLayout.LayoutParams)infoScroll.getLayoutParams();
		FrameLayout.LayoutParams infoLayoutParams = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
		if(fixInfo) {
			infoScrollParams.height = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_100);
			infoLayoutParams.height = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_100);
		} else {
			infoScrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			infoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		infoScroll.setLayoutParams(infoScrollParams);
		infoLayout.setLayoutParams(infoLayoutParams);
	}
	
	/**
	 * colorId goes straight to setTextColor, so it must be a resolved color value, as from
	 * getResources().getColor, not a resource id. A null listener leaves any earlier listener in
	 * place.
	 */
	public void setLeftButton(String text, int colorId, final View.OnClickListener listener) {
		leftButton.setText(text);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setTextColor(colorId);
		if(listener != null) leftButton.setOnClickListener(listener);
		// The divider appears only once both buttons are visible, whichever setter runs second.
		if(rightButton.getVisibility() == View.VISIBLE) {
			dividerView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightButton(String text, int colorId, final View.OnClickListener listener) {
		rightButton.setText(text);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setTextColor(colorId);
		if(listener != null) rightButton.setOnClickListener(listener);
		if(leftButton.getVisibility() == View.VISIBLE) {
			dividerView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setSubInfo(String info) {
		if(info == null) return;
		// Turns literal backslash-t and backslash-n pairs in the text into real tab and newline
		// characters, so the two characters backslash and n become a line break.
		subInfoView.setText(info.replace("\\t", "\t").replace("\\n", "\n"));
		subInfoView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置标题文字
	 * @param spanned 标题文字
	 */
	public void setTitleSpanned(Spanned spanned) {
		if(spanned == null) return ;
		titleView.setText(spanned);
		titleView.setVisibility(View.VISIBLE);
		if(!hideTitleLine)
			titleLine.setVisibility(View.VISIBLE);
		// Setting a title frees the info area from the fixed height initData applied, letting it
		// wrap its content.
		setContentHeight(false);
	}
	
	/**
	 * 设置标题文字
	 * @param text 标题文字
	 */
	public void setTitleText(String text) {
		titleView.setText(CommonUtils.toSafeString(text));
		titleView.setVisibility(View.VISIBLE);
		if(!hideTitleLine)
			titleLine.setVisibility(View.VISIBLE);
		setContentHeight(false);
	}

	@Override
	protected void initData() {
		titleView = findViewById(R.id.tv_title);
		infoView = findViewById(R.id.tv_info);
		subInfoView = findViewById((R.id.tv_sub_info));
		leftButton = findViewById(R.id.tv_left_btn);
		rightButton = findViewById(R.id.tv_right_btn);
		dividerView = findViewById(R.id.tv_v_line);
		infoLayout = findViewById(R.id.ll_info);
		infoScroll = findViewById(R.id.sv_info);
		loadingBar = findViewById(R.id.pb_loading);
		titleLine = findViewById(R.id.v_title_line);

		// Every optional view starts hidden, and each setter reveals only its own view, so an
		// unset title or button never shows.
		loadingBar.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		titleLine.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		
		setContentHeight(true);
	}

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_simple;
	}

	/**
	 * Builds the progress notification on a custom RemoteViews layout. It is not posted here;
	 * onDownloading posts it, and only when downloading is false.
	 */
	public void createNotification() {
		notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		Intent appIntent = new Intent(getContext(), getClass());
		appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, appIntent, 0);

		notification = new Notification(R.mipmap.ic_launcher_48, "MangaX",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationView = new RemoteViews(getContext().getPackageName(),
				R.layout.notification);
		notificationView.setTextViewText(R.id.notification_title, "\u6b63\u5728\u4e0b\u8f09");
		notification.contentView = notificationView;
		notification.contentIntent = contentIntent;
	}

	/**
	 * Returns silently when no URL is set. Otherwise it initialises the engine with the
	 * application instance on every call. The entity gets the URL as both id and address, and its
	 * path is the directory path joined directly to the app name with no separator added.
	 */
	public void startDownload() {
		if (CommonUtils.isEmpty(url))
			return;
		createNotification();
		final String appName = getContext().getString(R.string.download_app_name);

		DownloadEngine engine = DownloadEngine.getInstance();
		engine.init(ManhuarenApplication.getInstance());
		DownloadFileConfiguration configuration = new DownloadFileConfiguration();
		DownloadEntity entity = new DownloadEntity();
		entity.setId(url);
		entity.setUrl(url);
		entity.setName(appName);
		entity.setPath(AppConfig.mangaxDirPath + appName);
		configuration.setDownloadEntity(entity);
		configuration.setDownloadListener(new DownloadListener2() {
			// Starts at -1 so the first callback always draws, even at 0%.
			int lastPercent = -1;

			@Override
			public void onDownloading(DownloadFileConfiguration configuration, long total, long progress) {
				// A zero or unknown total would divide by zero, so such callbacks are dropped.
				if (total <= 0) return;
				
				// Integer percent, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25. The long
				// multiply avoids int overflow. Views are redrawn only when this whole number
				// changes, which limits updates to about 101.
				int percent = (int) (progress * 100 / total);
				if (percent != lastPercent) {
					lastPercent = percent;

					if (isDownloading()) { //下载中
						loadingBar.setVisibility(View.VISIBLE);
						loadingBar.setProgress(lastPercent);
					} else {
						notificationView.setTextViewText(R.id.progress, percent + "%");
						notificationView.setProgressBar(R.id.notification_progressbar,
								100, percent, false);
						notificationManager.notify(notificationId, notification);
					}
				}
			}

			@Override
			public void onError(DownloadFileConfiguration configuration, DownloadException ex) {
				// In dialog mode the bar is hidden and the flag cleared, which also makes the
				// dialog cancelable again; in notification mode the progress notification is
				// removed.
				if (isDownloading()) {
					loadingBar.setVisibility(View.GONE);
					setDownloading(false);
				} else {
					notificationManager.cancel(notificationId);
				}
			}

			@Override
			public void onStopped(DownloadFileConfiguration configuration, int stopCase) {
				// 4: 下载完成
				if (4 == stopCase) {
					File apk = new File(configuration.getDownloadEntity()
							.getPath());
					// Only an existing file at the entity path leads to install; otherwise nothing
					// happens and the dialog stays open.
					if (apk.exists()) {
						Intent appIntent = new Intent(Intent.ACTION_VIEW);
						Uri apkUri;
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							apkUri = FileProvider.getUriForFile(getContext(), "com.manga.mangaxan.fileprovider", apk);
							appIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						} else {
							apkUri = Uri.fromFile(apk);
						}
						appIntent.setDataAndType(apkUri, AppConfig.decodedText);
						// In notification mode the progress notification is replaced, under the
						// same id, by one whose tap opens the same install intent.
						if (!isDownloading()) {
							installIntent = PendingIntent.getActivity(getContext(),
									0, appIntent, 0);
							notification = NotificationHelper.buildNotification(
									getContext(),
									getContext().getString(com.brinotor.R.string.app_name),
									getContext().getString(R.string.str_download_install),
									installIntent);
							notificationManager.notify(notificationId, notification);
						}

						// The install screen opens right away in both modes, then the dialog
						// closes.
						getContext().startActivity(appIntent);
						dismiss();
					}
				}
			}

			@Override
			public void onStarted(DownloadFileConfiguration configuration, long offset) {}

			@Override
			public void onProgress(DownloadFileConfiguration configuration, long total, long progress) {}

			@Override
			public void onStatusUpdate(DownloadFileConfiguration configuration,	int state) {}

			@Override
			public void onStatusChanged(DownloadFileConfiguration configuration, int statusUpdate) {
				
			}
		});
		engine.download(configuration);
	}

	/**
	 * 设置提示消息
	 * 
	 * @param info
	 */
	public void setInfoText(String info) {
		if(info == null) return;
		infoView.setText(info.replace("\\t", "\t").replace("\\n", "\n"));
		// The cap is two thirds of the screen height, dividing first: a 1920 px screen gives 640
		// then 1280, and 1000 px gives 333 then 666.
		final int thirdHeight = ManhuarenApplication.getScreenHeight() / 3;
		final int maxHeight = 2 * thirdHeight;
		// Posted so the check runs after layout, when getHeight reflects the new text; shorter
		// content keeps its current height.
		infoScroll.post(new Runnable() {
			@Override
			public void run() {
				if (infoScroll.getHeight() > maxHeight) {
					LinearLayout.LayoutParams scrollParams =
							(LinearLayout.LayoutParams) infoScroll.getLayoutParams();
					if (scrollParams == null)
						scrollParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);

					scrollParams.height = maxHeight;
					infoScroll.setLayoutParams(scrollParams);
				}
			}
		});
	}
	
	/**
	 * Unlike setInfoText, no escape conversion or height cap is applied.
	 */
	public void setInfoSpanned(Spanned info) {
		if(info != null)
			infoView.setText(info);
	}
	
	/**
	 * 设置信息对齐方式
	 * @param gravity Gravity
	 */
	public void setInfoGravity(int gravity) {
		infoView.setGravity(gravity);
	}
	
	/**
	 * 设置信息边距
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setInfoPadding(int left, int top, int right, int bottom) {
		infoView.setPadding(left, top, right, bottom);
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}

	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * Cancelable is always the inverse of downloading, so the back key cannot close the dialog
	 * mid-download.
	 */
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
		
		if(downloading) {
			applyCancelable(false);
		} else {
			applyCancelable(true);
		}
	}
	
	public void applyCancelable(boolean cancelable) {
		this.setCancelable(cancelable);
	}
	
	/**
	 * 设置头部隐藏分割线
	 * @param hide true -- 隐藏，false -- 显示
	 */
	public void setHideTitleLine(boolean hide) {
		hideTitleLine = hide;
	}
	
	/**
	 * 设置取消按钮事件
	 * @param listener 事件监听
	 */
	public void setCancelButton(View.OnClickListener listener) {
		setLeftButton(context.getString(R.string.str_cancel), context.getResources().getColor(R.color.color_4), listener);
	}
	
	/**
	 * 自定义取消按钮显示内容和事件
	 * @param text 按钮文本
	 * @param listener 按钮事件
	 */
	public void setLeftButtonText(String text,  View.OnClickListener listener) {
		setLeftButton(text, context.getResources().getColor(R.color.color_4), listener);
	}
	
	/**
	 * 设置确定按钮点击事件
	 * @param listener 事件监听
	 */
	public void setConfirmButton(View.OnClickListener listener) {
		setRightButton(context.getString(R.string.str_confirm), context.getResources().getColor(R.color.color_8), listener);
	}
	
	/**
	 * 设置确定按钮显示内容和事件
	 * @param text 按钮文本
	 * @param listener 按钮事件
	 */
	public void setRightButtonText(String text, View.OnClickListener listener) {
		setRightButton(text, context.getResources().getColor(R.color.color_8), listener);
	}
	
	/**
	 * 设置标题内边距
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTitlePadding(int left, int top, int right, int bottom) {
		titleView.setPadding(left, top, right, bottom);
	}
}
