/*
 * Shows a full-screen dialog asking the user to pay for a chapter: the left icon closes it, and
 * the pay button forwards to the PayClickListener set by the caller. initData sizes the window to
 * the screen. updateSize can later resize it, swapping width and height so the window is wider
 * than tall.
 */
package com.soltetia.cartoon.common.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.manga.mangaxan.R;

/**
 * 付费阅读
 */

public class PayReadDialog extends BaseDialog{
	private TextView sectionNameView;	//章节名称
	private TextView payButton;			//付费按钮
	private ImageView leftIcon;			//左侧图标
	private PayClickListener payListener;		//监听事件
	private Activity activity;
	private boolean fullScreen;  		//为 true 时按横屏交换宽高
	public PayReadDialog(Activity activity){
		super(activity, R.style.dialogStyle);
		this.activity = activity;

	}

	@Override
	protected void initListeners() {
		// Both views share one routing listener that tells them apart by view id.
		leftIcon.setOnClickListener(createClickListener());
		payButton.setOnClickListener(createClickListener());
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		leftIcon = findViewById(R.id.iv_left);
		sectionNameView = findViewById(R.id.tv_section_name);
		payButton = findViewById(R.id.tv_pay_btn);
		
		try {
			android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
			int width =  ManhuarenApplication.getScreenWidth();
			int height = ManhuarenApplication.getScreenHeight();
			params.width = width;
			params.height = height;
			getWindow().setAttributes(params);
		} catch (Exception e) { }
	}
	
	/**
	 * 更新窗口尺寸
	 * @param isCropping 为 true 且高大于宽时交换宽高
	 */
	public void updateSize(boolean isCropping) {
		fullScreen = isCropping;
		int width = ManhuarenApplication.getScreenWidth();
		int height = ManhuarenApplication.getScreenHeight();;
		if(isCropping) {
			width = ManhuarenApplication.getScreenWidth();
			height = ManhuarenApplication.getScreenHeight();
			// The swap applies on normal screens, and on large screens only from API 24.
			if(isCropping && (!AppUtils.isLargeScreen(ManhuarenApplication.getInstance()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
				if(height > width) {
					// Swaps without a temporary variable: with width 1080 and height 2340, sum is
					// 3420, width becomes 2340 and height becomes 3420 - 2340 = 1080, so the
					// result is wider than tall.
					int sum = width + height;
					width =  sum - width;
					height = sum - width;
				}
			} 
		} 
		// A missing window is ignored, leaving the previous size in place.
		try {
			android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = width;
			params.height = height;
			getWindow().setAttributes(params);
		} catch (Exception e) { }
	}


	@NonNull
	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.iv_left) {
					dismiss();
				} else if (id == R.id.tv_pay_btn) {
					// Without a listener the pay button does nothing and the dialog stays open.
					if (payListener != null)
						payListener.onPayClick();
				}
			}
		};
	}

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_pay_read;
	}
	
	/**
	 * 设置支付按钮按下监听事件
	 * @param listener 监听事件
	 */
	public void setPayListener(PayClickListener listener) {
		payListener = listener;
	}
	
	public void setSectionName(String name) {
		sectionNameView.setText(CommonUtils.toSafeString(name));
	}
	
	
	public interface PayClickListener {
		void onPayClick();
	}
}
