/*
 * Minimal error dialog with a text body and a close icon whose click handler is supplied by the
 * caller. No listener is attached by default, so without setCloseListener the icon does nothing.
 * Both setters do nothing until initData has found the views.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.manga.mangaxan.R;

public class DateErrorDialog extends BaseDialog {

	private ImageView closeButton;
	private TextView contentText;

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_date_err;
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		closeButton = (ImageView) findViewById(R.id.iv_close);
		contentText = (TextView) findViewById(R.id.tv_content);
	}

	/**
	 * The caller's listener decides what closing means; it has to call dismiss itself for the
	 * dialog to close.
	 */
	public void setCloseListener(View.OnClickListener listener) {
		if(closeButton != null)
			closeButton.setOnClickListener(listener);
	}

	public void setContent(String txt) {
		if(contentText != null)
			contentText.setText(CommonUtils.nullToEmpty(txt));
	}

	public DateErrorDialog(Context context) {
		super(context, R.style.dialogStyle);
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
