/*
 * Shows a full-screen promotional dialog filled from a GetActivityInfoBean. bindData renders the
 * title and content with highlighted counts, loads two images and stores the bean on the reserve
 * button. The close icon dismisses the dialog; the reserve button reads the bean back from its
 * tag, opens its route and dismisses. bindData needs initData to have bound the views first.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetActivityInfoBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.manga.mangaxan.R;

/**
 * 抽奖对话框
 */

public class ReserveDialog extends BaseDialog {

	private LinearLayout centerLayout;
	private TextView titleView;
	private SimpleDraweeView signatureImage;
	private SimpleDraweeView adImage;
	private TextView countView;
	private ImageView closeButton;
	private TextView reserveButton;

	@Override
	protected void initListeners() {
		closeButton.setOnClickListener(createClickListener());
		reserveButton.setOnClickListener(createClickListener());
	}

	@Override
	protected void initData() {
		centerLayout = findViewById(R.id.ll_center_layout);
		titleView = findViewById(R.id.tv_title);
		signatureImage = findViewById(R.id.iv_signature);
		countView = findViewById(R.id.tv_count);
		reserveButton = findViewById(R.id.tv_reserve_btn);
		adImage = findViewById(R.id.iv_advertising);
		closeButton = findViewById(R.id.iv_close);
		// The window is sized to the full screen; failures are ignored.
		try {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			int width =  ManhuarenApplication.getScreenWidth();
			int height = ManhuarenApplication.getScreenHeight();;
			params.width = width;
			params.height = height;
			getWindow().setAttributes(params);
		} catch (Exception e) { }
	}

	/**
	 * 绑定数据
	 */
	public void bindData(GetActivityInfoBean bean) {
		// A null bean leaves every view as it was.
		if (bean == null)
			return;
		if (!CommonUtils.isEmpty(bean.getPopTitle())) {
			// The placeholders @issuedPrizes and @alreadyBooked become the bean's values wrapped
			// in colored font tags. CRLF pairs become <br /> so line breaks survive Html.fromHtml.
			// An empty template leaves the view's existing text.
			String str = bean.getPopTitle()
					.replace(
							"@issuedPrizes",
							"<font color='#ff8ba9'>" + bean.getIssuedPrizes()
									+ "</font>").replace("@alreadyBooked",
							"<font color='#ff8ba9'>" + bean.getAlreadyBooked() + "</font>")
					.replace("\r\n", "<br />");
			titleView.setText(Html.fromHtml(str));
		}
		if (!CommonUtils.isEmpty(bean.getPopContent())) {
			// The content uses the same substitution but enlarges the booked count with two nested
			// big tags.
			String str = bean
					.getPopContent()
					.replace(
							"@issuedPrizes",
							"<font color='#ff8ba9' size='44'>"
									+ bean.getIssuedPrizes() + "</font>")
					.replace("@alreadyBooked",
							"<big><big><font color='#ff8ba9'>" + bean.getAlreadyBooked() + "</font></big></big>")
					.replace("\r\n", "<br />");

			countView.setText(Html.fromHtml(str));
		}
		adImage.setImageURI(Uri.parse(CommonUtils.toSafeString(bean.getActivityBg())));
		signatureImage.setImageURI(Uri.parse(CommonUtils.toSafeString(bean.getActivityImg())));
		// The tag carries the bean to the click handler, so the button does nothing until bindData
		// runs with a non-null bean.
		reserveButton.setTag(bean);
	}

	public ReserveDialog(Context context) {
		super(context, R.style.dialogStyle);
	}
	
	private View.OnClickListener createClickListener() {
		return (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int id = v.getId();
				if (id == R.id.iv_close) {
					dismiss();
				} else if (id == R.id.tv_reserve_btn) {
					if (v.getTag() == null)
						return;
					GetActivityInfoBean activityInfo = (GetActivityInfoBean) v.getTag();

					// An empty route URL skips navigation but still dismisses the dialog.
					if (!CommonUtils.isEmpty(activityInfo.getActivityRouteUrl())) {
						RouteUtils2.openRoute(context, activityInfo.getActivityRouteUrl(), activityInfo.getActivityRouteParams());
					}
					dismiss();
				}
			}
		});
	}

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_reserve;
	}
}
