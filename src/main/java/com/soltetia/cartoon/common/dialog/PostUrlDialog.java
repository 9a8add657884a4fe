/*
 * Shows a form dialog that collects a link title, a URL and an open mode; the caller attaches a
 * submit listener and reads the values back through the getters.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.manga.mangaxan.R;

public class PostUrlDialog extends BaseDialog  {

	private EditText titleEdit;
	private EditText urlEdit;
	private Spinner openSpinner;
	private Button submitButton;
	
	public PostUrlDialog(Context context) {
		super(context, R.style.dialogStyle);
	}
	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_post_url;
	}
	
	@Override
	protected void initListeners() {}
	
	@Override
	protected void initData() {
		titleEdit = findViewById(R.id.et_post_url_title);
		urlEdit = findViewById(R.id.et_post_url);
		submitButton = findViewById(R.id.btn_post_url);
		openSpinner = findViewById(R.id.sp_url_open);
	}
	
	public void setSubmitListener(View.OnClickListener listener) {
		submitButton.setOnClickListener(listener);
	}
	
	public String getOpenMode() {
		// Each getter looks its view up again if initData has not bound it yet.
		if(openSpinner == null) {
			openSpinner = findViewById(R.id.sp_url_open);
		}
		String selected = openSpinner.getSelectedItem().toString();
		// Only the first character of the selected item is returned, and an empty selection gives
		// an empty string.
		if(CommonUtils.isEmpty(selected)) return "";
		else return selected.substring(0, 1);
	}
	
	public String getTitle() {
		if(titleEdit == null) {
			titleEdit = findViewById(R.id.et_post_url_title);
		}
		// An empty title falls back to a default string resource.
		if(CommonUtils.isEmpty(titleEdit.getText().toString())) return context.getResources().getString(R.string.str_url_title_def);
		else return titleEdit.getText().toString();
	}
	
	public String getUrl() {
		if(urlEdit == null) {
			urlEdit = findViewById(R.id.et_post_url);
		}
		if(CommonUtils.isEmpty(urlEdit.getText().toString())) return null;
		else {
			String result = urlEdit.getText().toString();
			if(result.startsWith("http")) 
				return result;
			else if(result.startsWith("ftp://"))
				return null;
			else
				return "http://" + result;
		}
	}
}
