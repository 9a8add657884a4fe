/*
 * Loading dialog whose icon background is a frame animation. show() starts the animation, fetching
 * it from the icon's background the first time. dismiss() stops it and drops the reference, so the
 * next show() fetches it again. setMessage does nothing until initData has found the text view.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.manga.mangaxan.R;

public class LoadingDialog extends BaseDialog {

	private ImageView iconView;
	private TextView messageText;
	private AnimationDrawable animation;

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_loading;
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		iconView = (ImageView) findViewById(R.id.iv_loading);
		messageText = (TextView) findViewById(R.id.tv_loading);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The animation is stopped only after the window is dismissed. Clearing the field makes
		// the next show() read the background afresh.
		if(animation != null) {
			animation.stop();
			animation = null;
		}
	}

	public void setMessage(String txt) {
		if(messageText != null)
			messageText.setText(CommonUtils.nullToEmpty(txt));
	}
	
	@Override
	public void show() {
		super.show();
		if(animation != null)
			animation.start();
		else {
			// The icon's background must be an AnimationDrawable, or the cast throws.
			animation = (AnimationDrawable) iconView.getBackground();
			animation.start();
		}
	}

	public LoadingDialog(Context context) {
		super(context, R.style.dialogStyle);
	}
}
