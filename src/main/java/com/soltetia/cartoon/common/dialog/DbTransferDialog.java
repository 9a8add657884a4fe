/*
 * Blocking progress dialog shown while DbManager transfers data. It registers an Observer on
 * DbManager, feeds each notified value to the progress bar and dismisses itself once the value
 * reaches 100, stopping the frame animation. Back presses and outside touches are ignored, so
 * reaching 100 is the only way it closes.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ProgressBar;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.module.save.db.DbManager;
import com.manga.mangaxan.R;

import java.util.Observable;
import java.util.Observer;

public class DbTransferDialog extends BaseDialog {

	private ProgressBar progressBar;
	private View loadingView;
	private AnimationDrawable animation;
	
	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.activity_db_transfer;
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Values of 100 or more count as complete. The animation is stopped and released before
	 * dismissing.
	 */
	private void updateProgress(Integer progress) {
		if(progressBar != null)
			progressBar.setProgress(progress);
		if(progress >= 100) {
			if(animation != null) {
				animation.stop();
				animation = null;
			}
			dismiss();
		}
	}
	
	@Override
	protected void initData() {
		this.progressBar = (ProgressBar) this.findViewById(R.id.pb_begin_load);
		this.loadingView = this.findViewById(R.id.iv_begin_load);
		this.progressBar.setProgress(0);
		this.animation = (AnimationDrawable) loadingView.getBackground();
		// Started through post() so the frame animation begins after the view is attached;
		// starting it earlier may not animate.
		loadingView.post(new Runnable() {
			@Override
			public void run() {
				// 开始逐帧动画
				if(animation != null)
					animation.start();
			}
		});
		DbManager.getInstance().addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				System.out.println("dialog====================>" + Thread.currentThread().getName());
				// DbManager must notify with an Integer progress value; any other type throws
				// ClassCastException here.
				updateProgress((Integer)data);
			}
		});
	}

	@Override
	public void onBackPressed() {
	}
	
	public DbTransferDialog(Context context) {
		super(context, R.style.transparent_style);
		this.setCanceledOnTouchOutside(false);
	}
}
