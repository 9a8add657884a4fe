/*
 * Simple message dialog with an icon and a hint text. setIcon falls back to the ic_facial5 mipmap
 * when given a resource id of zero or less, and setHint shows null as empty text. Both setters do
 * nothing until initData has found the views.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.manga.mangaxan.R;

public class HintDialog extends BaseDialog {

	private ImageView iconView;
	private TextView hintText;

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_hint;
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		iconView = (ImageView) findViewById(R.id.iv_hint);
		hintText = (TextView) findViewById(R.id.tv_hint);
	}

	public void setIcon(int res) {
		if(iconView != null) {
			// Zero and negative ids act as "no icon chosen" and fall back to the default face
			// image.
			if(res <= 0)
				iconView.setImageResource(R.mipmap.ic_facial5);
			else
				iconView.setImageResource(res);
		}
	}

	public void setHint(String txt) {
		if(hintText != null)
			hintText.setText(CommonUtils.nullToEmpty(txt));
	}

	public HintDialog(Context context) {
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
