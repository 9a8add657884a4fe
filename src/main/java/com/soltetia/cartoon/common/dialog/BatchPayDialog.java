/*
 * Bottom-anchored, full-width dialog that shows the cost of a batch chapter download, the current
 * and struck-through original price, an optional offer countdown and the user's coin balances. Its
 * buy button calls the PayCallback's recharge or purchase method, depending on the recharge flag
 * set through setRecharge. Any other way of closing the dialog reports onPayCancelled. The
 * purchased flag links the click handler and the dismiss listener. showBatchPayInfo and
 * setRecharge write to views that initData looks up, so they must be called after those views
 * exist.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.activities.DownloadActivity;
import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.manga.mangaxan.R;

public class BatchPayDialog extends BaseDialog {

	private ImageView closeButton;
	private TextView costText;
	private TextView buyButton;
	private TextView coinText;
	private TextView giftCoinText;
	private TextView curCostText;
	private TextView originalCostText;
	private TextView countdownText;
	/**
	 * Optional receiver of the buy, recharge and cancel outcomes; with null, every outcome is
	 * silently dropped.
	 */
	private DownloadActivity.PayCallback callback = null;
	/**
	 * Set by the buy button just before it dismisses, so the dismiss listener can tell a purchase
	 * from a cancel.
	 */
	private boolean purchased = false;
	private boolean recharge  = false;

	public BatchPayDialog(Context context) {
		super(context, R.style.dialogStyle);
	}

	@Override
	protected int getLayoutRes(int layoutRes) {
		return R.layout.dialog_batch_pay_download;
	}

	@Override
	protected void initListeners() {
		closeButton.setOnClickListener(createClickListener());
		buyButton.setOnClickListener(createClickListener());
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every close path reaches here, including the close icon, a touch outside and the
				// back key, so cancellation is reported unless the buy button ran first.
				if(!purchased && callback != null)
					callback.onPayCancelled();
			}
		});
	}

	@Override
	protected void initData() {
		closeButton = (ImageView) findViewById(R.id.iv_close);
		costText = (TextView) findViewById(R.id.tv_show_cost);
		buyButton = (TextView) findViewById(R.id.tv_buy_btn);
		coinText = (TextView) findViewById(R.id.tv_cur_coin);
		giftCoinText = (TextView) findViewById(R.id.tv_cur_gift_coin);
		curCostText = (TextView) findViewById(R.id.tv_cur_cost);
		originalCostText = (TextView) findViewById(R.id.tv_original_cost);
		countdownText = (TextView) findViewById(R.id.tv_countdown);
		setCanceledOnTouchOutside(true);
		// Window placement is best-effort: any exception from sizing, gravity or animation is
		// swallowed and the dialog still shows with default placement.
		try {
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setWindowAnimations(R.style.dialogBottomAnimStyle);
			dialogWindow.setGravity(Gravity.BOTTOM);
			lp.width = ManhuarenApplication.getScreenWidth(); // 宽度
			this.getWindow().setAttributes(lp);
		} catch (Exception e) {
		}

		originalCostText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public void showBatchPayInfo(int total, int cost, int curCost,
								 int curucoin, int ucoin, String giftShow, int countdown,
								 String up, String cond, int originalCost) {
		final String fmt = ManhuarenApplication.getInstance().getString(R.string.str_dialog_batch_pay_download_pay_info_show);
		String show = String.format(fmt, "" + total, "" + cost);
		SpannableString ss = new SpannableString(show);
		// The format string is expected to put total at character 2. For total 12, the span covers
		// indices 2 to 4, which are the two digits.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_cr_1)), 2, 2 + ("" + total).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The cost is expected to be followed by exactly one trailing character. For cost 300 in a
		// 20-character string, the span covers indices 16 to 19.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_cr_3)), show.length() - ("" + cost).length() - 1, show.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		costText.setText(ss);

		// When there is no discount, INVISIBLE hides the struck-through price but keeps its space,
		// so the layout does not shift.
		if(originalCost == curCost)
			originalCostText.setVisibility(View.INVISIBLE);
		else
			originalCostText.setVisibility(View.VISIBLE);
		originalCostText.setText("" + originalCost);
		curCostText.setText("" + curCost);
		countdownText.setVisibility(View.VISIBLE);
		// countdown selects the wording: 1 adds the remaining time derived from cond, 2 adds cond
		// as a fixed deadline, and 0 shows only up, hiding the view when up is empty. Any other
		// value leaves the view visible with its previous text.
		if(countdown == 1) {
			String txt = CommonUtils.nullToEmpty(up) + "  剩餘" + DateUtils.relativeTimeFromGmtMinute(cond);
			countdownText.setText(txt);
		}
		else if(countdown == 2) {
			String txt = CommonUtils.nullToEmpty(up) + "  截止至" + CommonUtils.nullToEmpty(cond);
			countdownText.setText(txt);
		}
		else if(countdown == 0) {
			if(CommonUtils.isEmpty(up))
				countdownText.setVisibility(View.GONE);
			countdownText.setText(CommonUtils.nullToEmpty(up));
		}
		coinText.setText(Html.fromHtml(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2), "" + curucoin)));
		// The gift note is appended only when giftShow is non-empty and ucoin is positive. The
		// balance part is drawn at the space_12 size and the note at space_10. For cc of length 8
		// and giftShow "x5", the second span covers 8 to 12, which is "(x5)".
		if(CommonUtils.isEmpty(giftShow))
			giftCoinText.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3), "" + ucoin));
		else if(ucoin > 0) {
			String cc = String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3), "" + ucoin);
			SpannableString shows = new SpannableString(cc + "(" + giftShow + ")");
			shows.setSpan(new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12), false),0,cc.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			shows.setSpan(new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), false),cc.length(),cc.length() + giftShow.length() + 2,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			giftCoinText.setText(shows);
		} else
			giftCoinText.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3), "" + ucoin));
	}

	/**
	 * Sets which callback the buy button fires and changes its label and background to match.
	 */
	public void setRecharge(boolean b) {
		recharge = b;
		if(b) {
			buyButton.setText(R.string.str_dialog_batch_pay_download_recharge);
			buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
		} else {
			buyButton.setText(R.string.str_dialog_batch_pay_download_pay);
			buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
		}
	}
	
	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.iv_close) {
					dismiss();
				} else if (id == R.id.tv_buy_btn) {
					// Set before dismiss(), because dismiss() triggers the dismiss listener
					// synchronously enough to check this flag.
					purchased = true;
					if(callback != null) {
						if(recharge)
							callback.onRechargeNeeded();
						else
							callback.onPurchaseNeeded();
					}
					dismiss();
				}
			}
		};
	}

	public void setCallback(DownloadActivity.PayCallback callback) {
		this.callback = callback;
	}
}
