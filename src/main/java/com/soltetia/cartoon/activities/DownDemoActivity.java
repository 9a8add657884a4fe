/*
 * Drives the download manager by hand: one button queues three APK downloads under the ids "1",
 * "2" and "3", and three other buttons each pause one id. While the screen is resumed, an observer
 * is registered that sleeps 50, 80 or 100 ms by id on every progress change, then prints how long
 * the callback took.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.manga.mangaxan.R;

public class DownDemoActivity extends BaseActivity {
	private TextView progressText;
	/**
	 * Download addresses, queued below under the ids that the pause buttons and the observer match
	 * on.
	 */
	private String apkUrl = "http://apk.hiapk.com/appdown/com.yifeng.yjxz.baidu";
	private String qqApkUrl = "http://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
	private String qqTokenUrl = "https://aq.qq.com/cn2/manage/mbtoken/mbtoken_download?Android=1&flow_id=1007";

	@Override
	protected int getContentLayout() {
		return R.layout.activity_demo;
	}

	@Override
	protected void onPause() {
		// Pairs with onResume, so the observer is registered only while the screen is in the
		// foreground.
		super.onPause();
		DownloadManager2.getInstance(ManhuarenApplication.getInstance()).removeObserver(downloadWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DownloadManager2.getInstance(ManhuarenApplication.getInstance()).addObserver(downloadWatcher);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		progressText = (TextView) findViewById(R.id.tv_progress);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap queues all three downloads again with the same ids.
				DownloadManager2.getInstance(ManhuarenApplication.getInstance()).addApkDownload("1", apkUrl);
				DownloadManager2.getInstance(ManhuarenApplication.getInstance()).addApkDownload("2", qqApkUrl);
				DownloadManager2.getInstance(ManhuarenApplication.getInstance()).addApkDownload("3", qqTokenUrl);
			}
		});
		findViewById(R.id.btn_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("===========暂停==1");
				// Pauses only id "1"; the next two buttons pause "2" and "3".
				DownloadManager2.getInstance(ManhuarenApplication.getInstance()).pauseDownload("1");
			}
		});
		findViewById(R.id.btn_pause1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("===========暂停==2");
				DownloadManager2.getInstance(ManhuarenApplication.getInstance()).pauseDownload("2");
			}
		});
		findViewById(R.id.btn_pause2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("===========暂停==3");
				DownloadManager2.getInstance(ManhuarenApplication.getInstance()).pauseDownload("3");
			}
		});
	}

	@Override
	protected void initListeners() {
	}
	
	DownloadObserver2 downloadWatcher = new DownloadObserver2() {
		@Override
		public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
			// The printed time covers the sleep and the id checks, e.g. id "2" usually prints
			// about 80.
			long startTime = System.currentTimeMillis();
			if("1".equals(downFileInfo.getId())){
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt cuts the sleep short and is only printed, so the measured time
					// can come out smaller.
					e.printStackTrace();
				}
			}else if("2".equals(downFileInfo.getId())){
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println((System.currentTimeMillis()-startTime)+"===MHRDownloadFileWatcher===========" + downFileInfo.getId());
		}

		// Completion ids are ignored; only progress changes are timed.
		@Override
		public void onDownloadIdChanged(String completeDownloadId) {
		}
	};
}
