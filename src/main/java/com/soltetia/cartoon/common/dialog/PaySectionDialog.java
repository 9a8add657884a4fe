/*
 * A bottom-anchored dialog that prices one locked chapter and lets the user toggle auto-pay, buy
 * it, switch the same dialog to a whole-book purchase, or hand off to a multi-chapter dialog.
 * bindPayInfo fills the views, and bindWholePayInfo later repurposes the same views. The buy
 * button's tag holds either a GetChapterStatusBean or a GetWholeChapterStatusBean, and the shared
 * click listener picks the purchase path from that type. While a request or recharge is pending,
 * the button's listener is removed and is restored with a fresh createClickListener(). The
 * cancelOnDismiss flag decides whether a dismissal reports a cancel; it is cleared before
 * dismissing after a purchase or a hand-off, so those do not count as cancels.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.DownloadActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetBalanceBean;
import com.soltetia.cartoon.bean.GetChapterStatusBean;
import com.soltetia.cartoon.bean.GetMoreChapterNeedCostBean;
import com.soltetia.cartoon.bean.GetWholeChapterStatusBean;
import com.soltetia.cartoon.bean.PurchaseChapterBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

/**
 * 购买单章、全书
 */
public class PaySectionDialog extends BaseDialog {
    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView closeButton;
    private TextView autoPayView;
    private TextView buyButton;

    private TextView multiBuyButton;
    private TextView curCostView;
    private TextView originalCostView;
    private TextView wholeCountView;
    private TextView countdownView; // 倒计时
    private TextView multiDiscountView; // 多章折扣信息
    private TextView wholeBuyButton;
    private TextView wholeDiscountView;
    private LinearLayout accountLayout;
    private TextView curCoinView;
    private TextView curGiftCoinView;

    private TextView vipInfoView;

    /**
     * Created lazily by showMultiDialog and reused afterwards, so getMultiDialog returns null
     * until the multi-chapter flow has run once.
     */
    private PayMutilSectionsDialog multiSectionsDialog;
    private PayActionListener payListener;
    /**
     * Handed to the multi-chapter dialog only when that dialog is first created, so
     * setMultiListener must be called before then to take effect.
     */
    private PayMutilSectionsDialog.SectionPurchaseListener multiListener;
    /**
     * Called by notifyCancel, and passed again to the multi-chapter dialog each time that dialog
     * is shown.
     */
    private CancelListener cancelListener;
    private int comicId;
    /**
     * -1 means no chapter is bound yet; the buy and multi-buy clicks check for it before sending
     * any request.
     */
    private int sectionIndex = -1;
    private String chapterTitle = "";
    private String chapterSubTitle = "";
    /**
     * Read by adjustLayoutWidth to widen the window to the screen's longer side, and passed to the
     * multi-chapter dialog as its double-column mode.
     */
    private boolean fullWidth;
    /**
     * Read by the dismiss listener set in initData. The close button and invalid-buy paths set it
     * to true; successful purchases and the multi-dialog hand-off set it to false. It stays false
     * until one of those paths sets it again.
     */
    private boolean cancelOnDismiss = true;

    public PaySectionDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * dismiss的时候通知取消事件
     */
    public void notifyCancel() {
        // Fires only when a listener is set; otherwise a dismissal is silent.
        if (null != cancelListener) {
            cancelListener.onCancel();
        }
    }

    /**
     * Resizes the window at once, so accountLayout must already be found by initData before this
     * is called.
     */
    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;

        adjustLayoutWidth();
    }

    /**
     * 绑定单章支付数据
     * 
     * @param sectionIndex 单章的章节序号相当于id
     * @param chapterTitle 章节名
     * @param chapterSubTitle 章节副标题
     * @param comicId 漫画id
     * @param result 支付数据
     */
    public void bindPayInfo(int sectionIndex, String chapterTitle, String chapterSubTitle, int comicId,
            GetChapterStatusBean result) {
        // A null result returns before any field or view changes, so the dialog keeps whatever it
        // last showed.
        if (result == null) {
            return;
        }

        this.comicId = comicId;
        this.sectionIndex = sectionIndex;
        this.chapterTitle = chapterTitle;
        this.chapterSubTitle = chapterSubTitle;

        // 单章购买数据
        buyButton.setTag(result);
        // isUserSet 1 uses the user's saved choice and 0 uses the server default; any other value
        // leaves the toggle as it was. The tag keeps the starting state so showMultiDialog can
        // tell whether the user changed it.
        if (result.getIsUserSet() == 1) {
            autoPayView.setSelected(result.getIsAutoPay() == 1);
            autoPayView.setTag(result.getIsAutoPay() == 1);
        } else if (result.getIsUserSet() == 0) {
            autoPayView.setSelected(result.getDefaultAutoPay() == 1);
            autoPayView.setTag(result.getDefaultAutoPay() == 1);
        }

        // 购买按钮
        if (result.getStatus() == 2) {
            // 余额不足
            buyButton.setText(ManhuarenApplication.getInstance().getString(
                    R.string.str_dialog_pay_section_recharge_buy));
            // Status values other than 2 and 3 leave the button text and background from the
            // previous bind; clicking then just dismisses the dialog.
            buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
        } else if (result.getStatus() == 3) {
            // 余额够
            buyButton.setText(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_section_buy));
            buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
        }

        // Without a subtitle, the title is the chapter name plus one string resource. With a
        // subtitle it reads like "Chapter 5<Subtitle>" followed by a different string resource.
        if (StringUtils.isEmpty(chapterSubTitle)) {
            titleView
                    .setText(StringUtils.nullToEmpty(chapterTitle)
                            + ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_is_paysection_read));
        } else {
            titleView.setText(StringUtils.nullToEmpty(chapterTitle) + "<" + StringUtils.nullToEmpty(chapterSubTitle)
                    + ">"
                    + ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_is_paysection));
        }
        curCoinView
                .setText(String.format(
                        ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
                        "" + result.getRemainingMangaCoin()));
        // The batch and whole-book buttons appear only when their flag equals 1. The discount
        // labels below check these visibilities, so the order of these steps matters.
        multiBuyButton.setVisibility(result.getIsShowBatch() == 1 ? View.VISIBLE : View.GONE);
        wholeBuyButton.setVisibility(result.getIsShowWhole() == 1 ? View.VISIBLE : View.GONE);

        // Inside DownloadActivity the multi-chapter button is hidden regardless of the server
        // flag, which also hides its discount label below.
        if (context instanceof DownloadActivity) {
            multiBuyButton.setVisibility(View.GONE);
        }

        // The original price, struck through in initData, appears only when it differs from the
        // current price. INVISIBLE rather than GONE keeps its space in the layout.
        if (result.getOriginalMangaCoin() == result.getMangaCoin()) {
            originalCostView.setVisibility(View.INVISIBLE);
        } else {
            originalCostView.setVisibility(View.VISIBLE);
        }
        originalCostView.setText(result.getOriginalMangaCoin() + "");
        curCostView.setText(result.getMangaCoin() + "");

        Drawable drawable = null;
        // The icon is chosen before the text branches, which may replace it with the lock icon.
        // The themed getDrawable overload is used only on Lollipop and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = ManhuarenApplication.getInstance().getResources()
                    .getDrawable(result.getIsVipPromotion() == 1 ? R.mipmap.pay_dialog_promotion : R.mipmap.pay_dialog_coutdown, ManhuarenApplication.getInstance().getTheme());
        } else {
            drawable = ManhuarenApplication.getInstance().getResources()
                    .getDrawable(result.getIsVipPromotion() == 1 ? R.mipmap.pay_dialog_promotion : R.mipmap.pay_dialog_coutdown);
        }
        // Reset to visible on every bind, because an earlier bind may have hidden it.
        countdownView.setVisibility(View.VISIBLE);
        // A VIP promotion shows only its description, with no time part, and hides the row when
        // the description is empty.
        if (result.getIsVipPromotion() == 1) {
            if (StringUtils.isEmpty(result.getPromotionDescription())) {
                countdownView.setVisibility(View.GONE);
            }
            countdownView.setText(StringUtils.nullToEmpty(result.getPromotionDescription()));
        } else {
            // Time type 1 appends a relative remaining time, type 2 appends the raw end-time
            // string, and type 0 shows a free-after countdown or the plain description. Other
            // types keep the previous text but stay visible.
            if (result.getShowPromotionTimeType() == 1) {
                countdownView.setText(StringUtils.nullToEmpty(result.getPromotionDescription()) + "  "
                        + "剩余" + DateUtils.relativeTimeFromGmtMinute(result.getPromotionEndTime()));
            } else if (result.getShowPromotionTimeType() == 2) {
                countdownView.setText(StringUtils.nullToEmpty(result.getPromotionDescription()) + "  " + "截止至"
                        + StringUtils.nullToEmpty(result.getPromotionEndTime()));
            } else if (result.getShowPromotionTimeType() == 0) {
                // The free-after countdown needs both the unlock flag and a non-empty start
                // string. It swaps in the lock-style icon instead of the promotion or countdown
                // one.
                if (result.getHasUnlockDate() == 1 && !StringUtils.isEmpty(result.getBeFreeSince())) {
                    countdownView.setText(DateUtils.formatDurationFromString(result.getBeFreeSince()) + "后免费");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable = ManhuarenApplication.getInstance().getResources()
                                .getDrawable(R.mipmap.pay_dialog_coutdown_suo, ManhuarenApplication.getInstance().getTheme());
                    } else {
                        drawable = ManhuarenApplication.getInstance().getResources()
                                .getDrawable(R.mipmap.pay_dialog_coutdown_suo);
                    }
                } else {
                    countdownView.setText(StringUtils.nullToEmpty(result.getPromotionDescription()));
                    if (StringUtils.isEmpty(result.getPromotionDescription())) {
                        countdownView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        countdownView.setCompoundDrawables(drawable, null, null, null);

        // 折扣信息
        if (result.getWholeDiscount() != null && !StringUtils.isEmpty(result.getWholeDiscount().getContent())
                && wholeBuyButton.getVisibility() == View.VISIBLE) {
            // Reached only when a discount text exists and the whole-book button was made visible
            // above; otherwise the label is hidden.
            wholeDiscountView.setVisibility(View.VISIBLE);
            wholeDiscountView.setText(result.getWholeDiscount().getContent());
        } else {
            wholeDiscountView.setVisibility(View.GONE);
        }
        if (result.getBatchDiscount() != null && !StringUtils.isEmpty(result.getBatchDiscount().getContent())
                && multiBuyButton.getVisibility() == View.VISIBLE) {
            // Like the whole-book label, this one depends on the multi-chapter button's
            // visibility, which DownloadActivity forces to GONE.
            multiDiscountView.setVisibility(View.VISIBLE);
            multiDiscountView.setText(result.getBatchDiscount().getContent());
        } else {
            multiDiscountView.setVisibility(View.GONE);
        }
        // The charge-strategy suffix appears only when the strategy is non-empty and the gift
        // balance is positive. Otherwise only the formatted gift balance is shown.
        if (StringUtils.isEmpty(result.getChargeStrategy())) {
            curGiftCoinView
            .setText(String
                    .format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                            "" + result.getRemainingGiftCoin()));
        } else {
            if (result.getRemainingGiftCoin() > 0) {
                String discountDesc = String
                        .format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                                "" + result.getRemainingGiftCoin());
                
                // Text is the formatted balance followed by the strategy in parentheses, for
                // example "<balance text>(abc)".
                SpannableString spannableString = new SpannableString(discountDesc+"("+result.getChargeStrategy()+")");
                spannableString.setSpan(new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12), false), 0, discountDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The end index adds 2 for the two parentheses. With a balance text of 8 chars and
                // strategy "abc", the first span covers 0–8 at the space_12 size and the second
                // covers 8–13 at the space_10 size.
                spannableString.setSpan(new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), false), discountDesc.length(), discountDesc.length()+result.getChargeStrategy().length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                curGiftCoinView.setText(spannableString);
            } else {
                curGiftCoinView
                    .setText(String
                            .format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                                    "" + result.getRemainingGiftCoin()));
            }
        }

        // 月票相关文案
        if (!StringUtils.isEmpty(result.getVipOpenPrompt())) {
            // Clicking the prompt opens the VIP flow. On success the dialog closes and onVipOpened
            // fires. The recharge listener is cleared in both outcomes so it is not called again.
            vipInfoView.setText(result.getVipOpenPrompt());
            vipInfoView.setVisibility(View.VISIBLE);
            vipInfoView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    RechargeController.startMyVip(context, new RechargeController.RechargeListener() {
                        @Override
                        public void onRechargeSuccess() {
                            RechargeController.clearRechargeListener();
                            // cancelOnDismiss is not cleared here, so the dismiss listener may
                            // still report a cancel when the dialog closes.
                            PaySectionDialog.this.dismiss();

                            if (payListener != null) {
                                payListener.onVipOpened();
                            }
                        }
                        
                        @Override
                        public void onRechargeCancel() {
                            RechargeController.clearRechargeListener();
                        }
                    });
                }
            });
        } else {
            vipInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutRes(int layoutResID) {
        // Always inflates the same layout and ignores the requested resource id.
        return R.layout.dialog_pay_section_v;
    }

    @Override
    protected void initListeners() {
        // Every button gets its own listener instance from one factory. The instances dispatch by
        // view id, so they all behave the same.
        closeButton.setOnClickListener(createClickListener());
        autoPayView.setOnClickListener(createClickListener());
        buyButton.setOnClickListener(createClickListener());
        multiBuyButton.setOnClickListener(createClickListener());
        wholeBuyButton.setOnClickListener(createClickListener());
    }

    @Override
    protected void initData() {
        // Every view later touched by bindPayInfo, setFullWidth and the click handling is looked
        // up here, so those calls need this to have run first.
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        autoPayView = (TextView) findViewById(R.id.tv_auto_pay);
        buyButton = (TextView) findViewById(R.id.tv_buy_btn);
        multiBuyButton = (TextView) findViewById(R.id.tv_multisection_buy);
        curCostView = (TextView) findViewById(R.id.tv_cur_cost);
        originalCostView = (TextView) findViewById(R.id.tv_original_cost);
        wholeCountView = (TextView) findViewById(R.id.tv_whole_pay_count);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        multiDiscountView = (TextView) findViewById(R.id.tv_multisection_buy_zhekou);
        wholeBuyButton = (TextView) findViewById(R.id.tv_all_buy);
        wholeDiscountView = (TextView) findViewById(R.id.tv_all_buy_zhekou);
        accountLayout = (LinearLayout) findViewById(R.id.rl_account_layout);
        curCoinView = (TextView) findViewById(R.id.tv_cur_coin);
        curGiftCoinView = (TextView) findViewById(R.id.tv_cur_gift_coin);
        vipInfoView = (TextView) findViewById(R.id.tv_vip_info);
        // Stays hidden until bindPayInfo receives a VIP prompt. setFlags replaces all paint flags
        // with underline, so anti-aliasing is switched back on right after.
        vipInfoView.setVisibility( View.GONE);
        vipInfoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        vipInfoView.getPaint().setAntiAlias(true);

        // Tapping outside dismisses the dialog with cancelOnDismiss unchanged, so it counts as a
        // cancel when the flag is true.
        setCanceledOnTouchOutside(true);

        // 不需要全屏
        Window window = null;
        WindowManager.LayoutParams lp = null;
        // Anchors the window at the bottom with the bottom animation at full screen width. Any
        // exception leaves the window with its default attributes.
        try {
            window = getWindow();
            lp = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            lp.width = ManhuarenApplication.getScreenWidth();
            getWindow().setAttributes(lp);
        } catch (Exception ex) {
        }
        // The single place where a dismissal turns into a cancel callback, gated by
        // cancelOnDismiss.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelOnDismiss) {
                    notifyCancel();
                }
            }

        });

        // 原价画横线
        originalCostView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * A fresh listener is built each time, because the click handling removes listeners from
     * buttons during requests and reattaches new ones when they finish.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.iv_close) {
                    // 关闭按钮
                    cancelOnDismiss = true;
                    PaySectionDialog.this.dismiss();
                } else if (id == R.id.tv_auto_pay) {
                    // Toggles only the local state. It reaches the server through setAutoPay when
                    // buying a single chapter, and the multi-chapter dialog through
                    // showMultiDialog.
                    v.setSelected(!v.isSelected());
                } else if (id == R.id.tv_buy_btn) {
                    // 购买按钮
                    if (v.getTag() == null || sectionIndex == -1) {
                        // With no bound bean or no chapter there is nothing to buy, so the dialog
                        // closes and reports a cancel.
                        cancelOnDismiss = true;
                        PaySectionDialog.this.dismiss();
                        return;
                    }

                    // The single-chapter path sends the auto-pay choice without waiting for its
                    // result. It then detaches the buy listener so repeated taps cannot start a
                    // second purchase or recharge.
                    if (v.getTag() instanceof GetChapterStatusBean) {
                        // 单章
                        setAutoPay(comicId, autoPayView.isSelected() ? 1 : 0);
                        final GetChapterStatusBean bean = (GetChapterStatusBean) v.getTag();
                        buyButton.setOnClickListener(null);

                        // Status 2 (short balance) opens recharge first. After success the
                        // purchase runs with isRechargePay true, so a still-short result triggers
                        // refreshBalance. Either outcome reattaches the buy listener.
                        if (bean.getStatus() == 2) {
                            RechargeController.startRecharge(context, new RechargeController.RechargeListener() {
                                @Override
                                public void onRechargeSuccess() {
                                    RechargeController.clearRechargeListener();
                                    buyButton.setOnClickListener(createClickListener());
                                    buySection(comicId, sectionIndex, true);
                                }

                                @Override
                                public void onRechargeCancel() {
                                    RechargeController.clearRechargeListener();
                                    buyButton.setOnClickListener(createClickListener());
                                }
                            });
                        } else if (bean.getStatus() == 3) {
                            // 単章购买
                            buyButton.setOnClickListener(null);
                            // Enough balance: buys straight away; buySection reattaches the
                            // listener when its request ends.
                            buySection(comicId, sectionIndex, false);
                        } else {
                            // Any other status closes the dialog as a cancel.
                            cancelOnDismiss = true;
                            PaySectionDialog.this.dismiss();
                        }
                    } else if (v.getTag() instanceof GetWholeChapterStatusBean) {
                        // 全书
                        final GetWholeChapterStatusBean bean = (GetWholeChapterStatusBean) v
                                .getTag();
                        buyButton.setOnClickListener(null);
                        
                        // Whole-book purchase uses the chapter id list from the whole-book status.
                        // A lack-of-balance flag of 1 routes through recharge the same way as the
                        // single-chapter path.
                        if (bean.getIsLackOfBalance() == 1) {
                            RechargeController.startRecharge(context, new RechargeController.RechargeListener() {
                                
                                @Override
                                public void onRechargeSuccess() {
                                    RechargeController.clearRechargeListener();
                                    buyButton.setOnClickListener(createClickListener());
                                    buyChapters(comicId, bean.getChapterIds(), true);
                                }
                                
                                @Override
                                public void onRechargeCancel() {
                                    RechargeController.clearRechargeListener();
                                    buyButton.setOnClickListener(createClickListener());
                                }
                            });
                        } else {
                            buyButton.setOnClickListener(null);
                            buyChapters(comicId, bean.getChapterIds(), false);
                        }
                    } else {
                        // A tag of any other type closes the dialog as a cancel.
                        cancelOnDismiss = true;
                        PaySectionDialog.this.dismiss();
                    }
                } else if (id == R.id.tv_multisection_buy) {
                    // 多章購買
                    if (sectionIndex == -1) {
                        return;
                    }
                    // Detached until the cost request finishes; every callback in requestMultiInfo
                    // reattaches it.
                    multiBuyButton.setOnClickListener(null);
                    requestMultiInfo(comicId, sectionIndex);
                } else if (id == R.id.tv_all_buy) {
                    // 全本购买
                    loadWholeStatus(comicId);
                }
            }

        };
    }

    /**
     * Used after a recharge-then-buy attempt still reports too few coins. It reloads the balance
     * and writes it into both coin labels. A null result or a failed request leaves the labels as
     * they are.
     */
    private void refreshBalance() {
        ComicApi.getBalance(new MHRCallbackListener<GetBalanceBean>() {
            @Override
            public void onSuccess(GetBalanceBean result) {
                if (result == null) {
                    return;
                }
                if (curCoinView != null && curGiftCoinView != null) {
                    curCoinView.setText(String.format(
                            ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
                            result.getMangaCoinBalance() + ""));
                    curGiftCoinView.setText(String.format(
                            ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                            result.getMangaCoinBalance() + ""));
                }
            }

            @Override
            public void onFailure(HttpException error) {

            }

            @Override
            public void onCustomException(String errTitle, String errMsg) {

            }
        });
    }

    private void requestMultiInfo(int comicId, int sectionIndex) {
        // 临时序号
        final int tempSectionId = sectionIndex;

        // On success the dialog is replaced by the multi-chapter dialog. Every failure shows the
        // same toast and reattaches the multi-buy listener.
        ComicApi.getMoreChapterCost(comicId, sectionIndex, new MHRCallbackListener<GetMoreChapterNeedCostBean>() {
            @Override
            public void onSuccess(GetMoreChapterNeedCostBean result) {
                multiBuyButton.setOnClickListener(createClickListener());
                // The cast assumes the dialog's context is a BaseActivity. A finishing activity is
                // treated like a failed request, so no new dialog is shown on it.
                if (result == null || context == null || ((BaseActivity) context).isFinishing()) {
                    ToastUtils.showToastMessage("多章信息获取失败");
                    return;
                }

                if (tempSectionId != sectionIndex) {
                    ToastUtils.showToastMessage("多章信息获取失败");
                    return;
                }

                // Clearing cancelOnDismiss first keeps the hand-off from being reported as a
                // cancel. The flag stays false until a later close or invalid-buy path sets it
                // back to true.
                PaySectionDialog.this.cancelOnDismiss = false;
                PaySectionDialog.this.dismiss();
                showMultiDialog(result);
            }

            @Override
            public void onFailure(HttpException error) {
                ToastUtils.showToastMessage("多章信息获取失败");
                multiBuyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onCustomException(String errTitle, String errMsg) {
                ToastUtils.showToastMessage("多章信息获取失败");
                multiBuyButton.setOnClickListener(createClickListener());
            }
        });

    }

    /**
     * 设置自动购买开关
     * 
     * @param comicId 漫画ID
     * @param flag 是否打开 1打开，0不打开
     */
    public static void setAutoPay(int comicId, int flag) {
        // Static and results are ignored: the dialog neither waits for nor reacts to the server's
        // reply.
        ComicApi.modifyMangaAutoPayed(comicId, flag, new MHRCallbackListener<GetMoreChapterNeedCostBean>() {
            @Override
            public void onSuccess(GetMoreChapterNeedCostBean result) {
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onCustomException(String errTitle, String errMsg) {
            }
        });
    }

    private void showMultiDialog(GetMoreChapterNeedCostBean result) {
        // The section listener is attached only on creation, while the cancel listener, column
        // mode and chapter data are refreshed on every show.
        if (multiSectionsDialog == null) {
            multiSectionsDialog = new PayMutilSectionsDialog(context);
            multiSectionsDialog.setSectionListener(multiListener);
        }
        multiSectionsDialog.setCancelListener(cancelListener);
        multiSectionsDialog.setDoubleColumn(fullWidth);
        multiSectionsDialog.bindChapterData(comicId, result, sectionIndex, chapterTitle, chapterSubTitle);

        // 自动购买状态与初始值一致时不预设选中项，否则带入当前选中状态
        if (autoPayView.getTag() != null
                && Boolean.valueOf(autoPayView.getTag().toString()) == autoPayView.isSelected()) {
            multiSectionsDialog.setSelectedPosition(-1);
        } else {
            // Example: bound with auto-pay on (tag true) and toggled off by the user, so the
            // selection differs from the tag and position 0 is passed; an unchanged toggle gives
            // -1.
            multiSectionsDialog.setSelectedPosition(autoPayView.isSelected() ? 1 : 0);
        }
        multiSectionsDialog.show();
    }

    /**
     * The buy listener is reattached first in every callback, including a null result. Status 0
     * means too few coins, 1 means success and 2 means a server error; any other status shows
     * nothing.
     */
    private void buySection(int comicId, int sectionIndex, final boolean isRechargePay) {
        // 临时序号
        final int tempSectionId = sectionIndex;

        ComicApi.purchaseChapter(comicId, new Integer[] { sectionIndex }, new MHRCallbackListener<PurchaseChapterBean>() {
            @Override
            public void onSuccess(PurchaseChapterBean result) {
                buyButton.setOnClickListener(createClickListener());
                if (result == null) {
                    return;
                }

                if (tempSectionId != sectionIndex) {
                    return;
                }

                // When the purchase followed a recharge, the shown balance is outdated, so it is
                // reloaded before the user tries again.
                if (result.getStatus() == 0) {
                    // 硬币不足
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_no_coin));

                    if (isRechargePay) {
                        refreshBalance();
                    }
                } else if (result.getStatus() == 1) {
                    // 购买成功 回调
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(
                            R.string.str_dialog_pay_success));
                    // Success is not a cancel, so the flag is cleared before dismissing;
                    // onPaySuccess then fires if a listener is set.
                    cancelOnDismiss = false;
                    PaySectionDialog.this.dismiss();
                    if (payListener != null) {
                        payListener.onPaySuccess();
                    }
                } else if (result.getStatus() == 2) {
                    // 服务器错误
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(
                            R.string.str_dialog_pay_service_error));
                }
            }

            @Override
            public void onFailure(HttpException error) {
                ToastUtils.showToastMessage("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onCustomException(String errTitle, String errMsg) {
                ToastUtils.showToastMessage("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
            }
        });
    }

    /**
     * 购买同一本漫画的连续章节
     * 
     * @param comicId 漫画id
     * @param chapterIds 章节所有的Id
     */
    private void buyChapters(int comicId, Integer[] chapterIds, final boolean isRechargePay) {
        // Sends the whole chapter id list in one request and handles status 0, 1 and 2 the same
        // way as buySection.
        ComicApi.purchaseWholeChapter(comicId, chapterIds, new MHRCallbackListener<PurchaseChapterBean>() {
            @Override
            public void onSuccess(PurchaseChapterBean result) {
                buyButton.setOnClickListener(createClickListener());
                if (result == null) {
                    return;
                }

                if (result.getStatus() == 0) {
                    // 硬币不足
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_no_coin));

                    if (isRechargePay) {
                        refreshBalance();
                    }
                } else if (result.getStatus() == 1) {
                    // 购买成功 回调
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(
                            R.string.str_dialog_pay_success));
                    // As in buySection, clearing the flag stops the success dismissal from being
                    // reported as a cancel.
                    cancelOnDismiss = false;
                    PaySectionDialog.this.dismiss();
                    if (payListener != null) {
                        payListener.onPaySuccess();
                    }
                } else if (result.getStatus() == 2) {
                    // 服务器错误
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(
                            R.string.str_dialog_pay_service_error));
                }
            }

            @Override
            public void onFailure(HttpException error) {

            }

            @Override
            public void onCustomException(String errTitle, String errMsg) {

            }
        });
    }

    private void loadWholeStatus(int comicId) {
        // Only a non-null result changes the dialog. Failures leave the single-chapter view in
        // place.
        ComicApi.getWholeChapterStatus(comicId, new MHRCallbackListener<GetWholeChapterStatusBean>() {
            @Override
            public void onSuccess(GetWholeChapterStatusBean result) {
                if (result == null) {
                    return;
                }
                bindWholePayInfo(result);
            }

            @Override
            public void onFailure(HttpException error) {

            }

            @Override
            public void onCustomException(String errTitle, String errMsg) {

            }
        });
    }

    /**
     * Reuses the single-chapter views for the whole book. Replacing the buy button's tag makes the
     * next buy click take the whole-book branch. Nothing in this class makes autoPayView visible
     * again after this hides it.
     */
    private void bindWholePayInfo(GetWholeChapterStatusBean bean) {
        titleView.setText("全书购买");

        if (bean.getOriginalMangaCoin() == bean.getMangaCoin()) {
            originalCostView.setVisibility(View.INVISIBLE);
        } else {
            originalCostView.setVisibility(View.VISIBLE);
        }
        originalCostView.setText(bean.getOriginalMangaCoin() + "");
        curCostView.setText(bean.getMangaCoin() + "");
        // Shows the chapter count from the id array. For example, 12 ids give a leading space plus
        // the count string formatted with "12". A null array leaves the count label unchanged.
        if (bean.getChapterIds() != null) {
            wholeCountView.setVisibility(View.VISIBLE);
            wholeCountView.setText(" "
                    + String.format(
                            ManhuarenApplication.getInstance().getString(R.string.str_dialog_whole_pay_count),
                            bean.getChapterIds().length + ""));
        }
        countdownView.setVisibility(View.GONE); // 全本购买不显示免费
        wholeBuyButton.setVisibility(View.GONE);
        wholeDiscountView.setVisibility(View.GONE); // 全本购买隐藏免费&折扣提示
        multiBuyButton.setVisibility(View.GONE);
        multiDiscountView.setVisibility(View.GONE);

        curCoinView.setText(String.format(
                ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
                bean.getRemainingMangaCoin() + ""));
        if (StringUtils.isEmpty(bean.getChargeStrategy())) {
            curGiftCoinView
            .setText(String
                    .format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                            "" + bean.getRemainingGiftCoin()));
        } else {
            // Same span layout as in bindPayInfo: balance text at the space_12 size, parenthesised
            // strategy at the space_10 size.
            if (bean.getRemainingGiftCoin() > 0) {
                String discountDesc = String
                        .format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                                "" + bean.getRemainingGiftCoin());
                
                SpannableString spannableString = new SpannableString(discountDesc+"("+bean.getChargeStrategy()+")");
                spannableString.setSpan(new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12), false), 0, discountDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10), false), discountDesc.length(), discountDesc.length()+bean.getChargeStrategy().length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                curGiftCoinView.setText(spannableString);
            } else {
                curGiftCoinView
                    .setText(String
                            .format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                                    "" + bean.getRemainingGiftCoin()));
            }
        }
        autoPayView.setVisibility(View.GONE);

        buyButton.setTag(bean);
        // Only the lack-of-balance flag picks the label; any value other than 1 is treated as
        // enough balance.
        if (bean.getIsLackOfBalance() == 1) {
            // 余额不足
            buyButton.setText(ManhuarenApplication.getInstance().getString(
                    R.string.str_dialog_pay_section_recharge_buy));
            buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
        } else {
            // 余额够
            buyButton.setText(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_section_buy));
            buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
        }
    }

    public PayMutilSectionsDialog getMultiDialog() {
        return multiSectionsDialog;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    /**
     * 支付按钮的回调
     */
    public interface PayActionListener {
        void onVipOpened();
        void onPaySuccess();
    }

    public void setPayListener(PayActionListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Must be set before the first multi-chapter hand-off, since showMultiDialog passes it only
     * when creating that dialog.
     */
    public void setMultiListener(PayMutilSectionsDialog.SectionPurchaseListener multiListener) {
        this.multiListener = multiListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 对话框取消的回调
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * In full-width mode, a portrait size is swapped so the window takes the longer side. This
     * happens when the device is not a large screen, or on Android N and newer. The account row is
     * then capped at the shorter side.
     */
    private void adjustLayoutWidth() {
        int screenWidth = ManhuarenApplication.getScreenWidth();
        int screenHeight = ManhuarenApplication.getScreenHeight();

        if (fullWidth) {
            if (!AppUtils.isLargeScreen(ManhuarenApplication.getInstance()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (screenHeight > screenWidth) {
                    // 交换宽高
                    screenWidth += screenHeight;
                    // Swap without a temporary: for 1080x1920, width becomes 3000, height
                    // 3000-1920=1080, then width 3000-1080=1920.
                    screenHeight = screenWidth - screenHeight;
                    screenWidth = screenWidth - screenHeight;
                }
            }
        }
        // 不需要全屏
        Window window = null;
        WindowManager.LayoutParams lp = null;
        // Same window setup as initData, but the width may now be the swapped longer side.
        // Exceptions again leave the attributes as they were.
        try {
            window = getWindow();
            lp = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            lp.width = screenWidth;
            getWindow().setAttributes(lp);
        } catch (Exception ex) {
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
        // The account row takes the shorter screen side; in the 1080x1920 example it gets 1080
        // even though the window is 1920 wide.
        layoutParams.width = (screenWidth > screenHeight ? screenHeight : screenWidth);
        accountLayout.setLayoutParams(layoutParams);
    }
}
