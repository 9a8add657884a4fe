/*
 * Shows a bottom-anchored dialog that offers a comic's paid chapters as one or more purchase
 * bundles, shows the user's coin balances and promotion text, and buys the selected bundle through
 * ComicApi. The caller binds a CrGetChapterStatusBean with bindData, which fills the labels,
 * builds one grid cell per ChapterCost and preselects the first cell. selectSection keeps the buy
 * button's tag and label in step with the chosen cell. The buy click reads that tag and either
 * starts a recharge or sends a purchase request. The shouldNotifyCancel flag, read in the dismiss
 * listener, decides whether closing the dialog reports a cancel or follows a successful purchase.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CrGetChapterStatusBean;
import com.soltetia.cartoon.bean.CrGetChapterStatusBean.ChapterCost;
import com.soltetia.cartoon.bean.GetBalanceBean;
import com.soltetia.cartoon.bean.GetMoreChapterNeedCostBean;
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

import java.util.ArrayList;

/**
 * Views are looked up in initData, so setThreeItemLayout and bindData must run only after initData
 * has filled these fields, or they dereference null views. setThreeItemLayout should also run
 * before bindData, because bindData reads threeItemLayout to choose between two-cell and
 * three-cell rows.
 */
public class CrPaySectionDialog extends BaseDialog {

    private LinearLayout contentLayout;
    private TextView titleText;
    private ImageView closeButton;
    private LinearLayout sectionContainer;
    private TextView currentCostText;
    private TextView originalCostText;
    private TextView currentCoinText;
    private TextView giftCoinText;
    private TextView infoText;
    private TextView autoPayText;
    private TextView buyButton;
    private TextView countdownText;

    /**
     * Both ids are stored by bindData and later sent with purchase and auto-pay requests; the
     * purchase methods treat a comic id of -1 as invalid input.
     */
    private int comicId = 0;
    private int sectionId = -1;
    private String mangaName = "";
    private String sectionName = "";
    private PurchaseListener purchaseListener;
    private CancelListener cancelListener;
    /**
     * Read by the dismiss listener: true means any dismissal (close icon, touch outside, failed
     * input) calls the CancelListener. It is cleared only just before a successful purchase
     * dismisses the dialog.
     */
    private boolean shouldNotifyCancel = true;
    /**
     * Sum of remaining gift and manga coins from the last bound bean; selectSection compares it
     * with each bundle's manga coin cost to pick the button label.
     */
    private int totalCoins = 0;
    /**
     * Holds only the grid cells that received chapter info, in bundle order; selectSection resets
     * every one of them to the normal background, and the first one is preselected after binding.
     */
    private ArrayList<View> sectionViews;

    /**
     * onPurchased receives the chapter ids sent in the purchase request, and is called after the
     * dialog has been dismissed.
     */
    public interface PurchaseListener {
        void onPurchased(Integer[] sectionIds);

        void onRechargeCancelled();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Selects the three-cell row layout with wider side margins instead of the two-cell layout.
     */
    private boolean threeItemLayout;

    public void setThreeItemLayout(boolean threeItemLayout) {
        this.threeItemLayout = threeItemLayout;
        updateLayout();

    }

    /**
     * Sizes the window and content box from the application's screen size. Three-cell mode uses
     * space_80 side margins and may swap width and height so the window spans the longer side;
     * two-cell mode uses space_20 margins and keeps the sizes as reported.
     */
    private void updateLayout() {

        int screenWidth = ManhuarenApplication.getScreenWidth();
        int screenHeight = ManhuarenApplication.getScreenHeight();

        if (threeItemLayout) {

            // The swap runs on screens that are not large, or on any screen from API level N
            // upward; a large screen below N keeps the reported orientation.
            if (!AppUtils.isLargeScreen(ManhuarenApplication.getInstance()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (screenHeight > screenWidth) {
                    // Swaps the two values without a temporary variable. Example: width 1080,
                    // height 1920 gives width 3000, then height 3000 - 1920 = 1080, then width
                    // 3000 - 1080 = 1920. The window is then laid out 1920 wide.
                    screenWidth = screenWidth + screenHeight;
                    screenHeight = screenWidth - screenHeight;
                    screenWidth = screenWidth - screenHeight;
                }
            }

            applyMargins(
                (int) ManhuarenApplication.getInstance().getResources()
                    .getDimension(com.mangax.pay.R.dimen.space_80));
        } else {
            applyMargins(
                (int) ManhuarenApplication.getInstance().getResources()
                    .getDimension(com.mangax.pay.R.dimen.space_20));
        }


        //设置Dialog从屏幕底下pop上来
        try {
            // Any exception while reading or writing the window attributes is swallowed, so the
            // dialog still lays out, just without the bottom gravity, animation or width.
            Window window = this.getWindow();
            //得到对话框的布局参数
            WindowManager.LayoutParams wl = window.getAttributes();
            //动画
            this.getWindow().setWindowAnimations(R.style.dialogBottomAnimStyle);
            this.getWindow().setGravity(Gravity.BOTTOM);
            wl.width = screenWidth;
            this.getWindow().setAttributes(wl);

        } catch (Exception e) {

        }

        // The content box is always given the smaller of the two sizes. After the swap above, 1920
        // > 1080, so the box is 1080 wide and centred within the wider window by the layout.
        RelativeLayout.LayoutParams layPara =
            (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (screenWidth > screenHeight) {
            layPara.width = screenHeight;
        } else {
            layPara.width = screenWidth;

        }
        contentLayout.setLayoutParams(layPara);

    }

    /**
     * Applies the same side margins, a space_20 top margin and no bottom margin to both the
     * countdown line and the section grid, so the two stay aligned.
     */
    private void applyMargins(int margins) {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
        layoutParams.setMargins(margins, (int) ManhuarenApplication.getInstance().getResources()
            .getDimension(com.mangax.pay.R.dimen.space_20), margins, 0);
        countdownText.setLayoutParams(layoutParams);
        layoutParams =
            (RelativeLayout.LayoutParams) sectionContainer.getLayoutParams();
        layoutParams.setMargins(margins, (int) ManhuarenApplication.getInstance().getResources()
            .getDimension(com.mangax.pay.R.dimen.space_20), margins, 0);
        sectionContainer.setLayoutParams(layoutParams);

    }

    /**
     * Does nothing when the bean is null, leaving whatever the previous bind showed. Otherwise it
     * fills every label from the bean, then rebuilds the grid from scratch, so it can be called
     * again with fresh data.
     */
    public void bindData(int sectionId, String mangaName, String sectionName, int comicId,
        CrGetChapterStatusBean crGetChapterStatusBean) {
        if (crGetChapterStatusBean == null) {
            return;
        }
        this.comicId = comicId;
        this.sectionId = sectionId;
        this.mangaName = mangaName;
        this.sectionName = sectionName;
        // Until a cell is selected the buy button's tag is the whole status bean, not a
        // ChapterCost, so a buy tap then runs no purchase branch.
        buyButton.setTag(crGetChapterStatusBean);
        // When the user has saved a setting (1) their own auto-pay choice is shown, when not (0)
        // the server default is shown; any other value leaves the toggle as it was.
        if (crGetChapterStatusBean.getIsUserSet() == 1) {
            autoPayText.setSelected(crGetChapterStatusBean.getIsAutoPay() == 1);
            autoPayText.setTag(crGetChapterStatusBean.getIsAutoPay() == 1);
        } else if (crGetChapterStatusBean.getIsUserSet() == 0) {
            autoPayText.setSelected(crGetChapterStatusBean.getDefaultAutoPay() == 1);
            autoPayText.setTag(crGetChapterStatusBean.getDefaultAutoPay() == 1);
        }

        totalCoins =
            crGetChapterStatusBean.getRemainingGiftCoin() + crGetChapterStatusBean.getRemainingMangaCoin();

        // Status 2 gets the recharge-and-buy label and status 3 the plain buy label. selectSection
        // overwrites this label whenever a cell is preselected below, so it only remains when no
        // cell was built.
        if (crGetChapterStatusBean.getStatus() == 2) {
            buyButton.setText(ManhuarenApplication.getInstance()
                .getString(R.string.str_dialog_pay_section_recharge_buy));
        } else if (crGetChapterStatusBean.getStatus() == 3) {
            buyButton
                .setText(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_section_buy));
        }

        // Without a chapter name the title is the manga name plus the generic paid-chapter text;
        // with one, the chapter name is wrapped in angle brackets between the two.
        if (StringUtils.isStringEmpty(sectionName)) {
            titleText.setText(StringUtils.nullToEmpty(mangaName) + ManhuarenApplication.getInstance()
                .getString(R.string.str_dialog_pay_is_paysection_read));
        } else {
            titleText.setText(StringUtils.nullToEmpty(mangaName) + "<" + StringUtils.nullToEmpty(sectionName)
                + ">" + ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_is_paysection));
        }
        currentCoinText.setText(Html.fromHtml(String.format(
            ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
            crGetChapterStatusBean.getRemainingMangaCoin() + "")));

        // INVISIBLE keeps the struck-through price's space in the layout when there is no
        // discount; selectSection later uses GONE for the same case.
        if (crGetChapterStatusBean.getOriginalMangaCoin() == crGetChapterStatusBean.getMangaCoin()) {
            originalCostText.setVisibility(View.INVISIBLE);
        } else {
            originalCostText.setVisibility(View.VISIBLE);
        }
        originalCostText.setText(crGetChapterStatusBean.getOriginalMangaCoin() + "");
        currentCostText.setText(crGetChapterStatusBean.getMangaCoin() + "");
        // Visible is the default and only the empty-description branches hide it. A promotion-time
        // type outside 0 to 2 leaves the text from the previous bind.
        countdownText.setVisibility(View.VISIBLE);
        // A VIP promotion takes precedence over the time type and shows only its description.
        if (crGetChapterStatusBean.getIsVipPromotion() == 1) {
            if (StringUtils.isStringEmpty(crGetChapterStatusBean.getPromotionDescription())) {
                countdownText.setVisibility(View.GONE);
            }
            countdownText.setText(StringUtils.nullToEmpty(crGetChapterStatusBean.getPromotionDescription()));
        } else if (crGetChapterStatusBean.getShowPromotionTimeType() == 1) {
            countdownText.setText(StringUtils.nullToEmpty(crGetChapterStatusBean.getPromotionDescription())
                + "  剩余" + DateUtils.relativeTimeFromGmtMinute(crGetChapterStatusBean.getPromotionEndTime()));
        } else if (crGetChapterStatusBean.getShowPromotionTimeType() == 2) {
            countdownText.setText(StringUtils.nullToEmpty(crGetChapterStatusBean.getPromotionDescription())
                + "  截止至" + StringUtils.nullToEmpty(crGetChapterStatusBean.getPromotionEndTime()));
        } else if (crGetChapterStatusBean.getShowPromotionTimeType() == 0) {
            // The free-after text is used only when the bean flags an unlock date and supplies a
            // non-empty start string; otherwise the description is shown, or the line is hidden if
            // that is empty.
            if (crGetChapterStatusBean.getHasUnlockDate() == 1
                && !StringUtils.isStringEmpty(crGetChapterStatusBean.getBeFreeSince())) {
                countdownText.setText(
                    DateUtils.formatDurationFromString(crGetChapterStatusBean.getBeFreeSince()) + "後免費");
            } else {
                countdownText
                    .setText(StringUtils.nullToEmpty(crGetChapterStatusBean.getPromotionDescription()));

                if (StringUtils.isStringEmpty(crGetChapterStatusBean.getPromotionDescription())) {
                    countdownText.setVisibility(View.GONE);
                }

            }

        }

        // The charge strategy is appended in parentheses only when it is non-empty and some gift
        // coins remain; otherwise just the gift coin count is shown.
        if (StringUtils.isStringEmpty(crGetChapterStatusBean.getChargeStrategy())) {
            giftCoinText.setText(String.format(
                ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                crGetChapterStatusBean.getRemainingGiftCoin() + ""));
        } else if (crGetChapterStatusBean.getRemainingGiftCoin() > 0) {

            String text = String.format(
                ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                crGetChapterStatusBean.getRemainingGiftCoin() + "");

            SpannableString spanString =
                new SpannableString(text + "(" + crGetChapterStatusBean.getChargeStrategy() + ")");

            // Both spans use the same space_12 size: the first covers the count text, the second
            // the appended part. Its end is text length plus strategy length plus 2 for the
            // parentheses. Example: text of 6 chars and strategy "abc" give 6 + 3 + 2 = 11, the
            // full string length.
            spanString.setSpan(
                new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources()
                    .getDimension(com.mangax.pay.R.dimen.space_12), false), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(
                new AbsoluteSizeSpan((int) ManhuarenApplication.getInstance().getResources()
                    .getDimension(com.mangax.pay.R.dimen.space_12), false), text.length(),
                text.length() + crGetChapterStatusBean.getChargeStrategy().length() + 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            giftCoinText.setText(spanString);
        } else {
            giftCoinText.setText(String.format(
                ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                crGetChapterStatusBean.getRemainingGiftCoin() + ""));
        }

        // Clearing both the container and the cell list first keeps a rebind from stacking old
        // rows or selecting stale cells.
        sectionContainer.removeAllViews();

        if (sectionViews == null) {
            sectionViews = new ArrayList<>();
        }
        sectionViews.clear();

        if (!StringUtils.isListEmpty(crGetChapterStatusBean.getChapterCost())) {

            // Each pass of this loop fills one inflated row and advances index once per extra cell
            // inside the body, so the loop's own increment moves to the next row. Example with 5
            // bundles: rows hold 0-1, 2-3, then 4 with the second cell hidden.
            if (!threeItemLayout) {
                for (int index = 0; index < crGetChapterStatusBean.getChapterCost().size(); index++) {
                    // The absolute index is stored on the bundle because selectSection uses
                    // position 0 to decide between showing the auto-pay toggle and the info line.
                    crGetChapterStatusBean.getChapterCost().get(index).setPosition(index);

                    View view = LayoutInflater.from(context).inflate(R.layout.view_mutil_pay_items, null);

                    View sectionLayout1 = view.findViewById(R.id.view1);
                    View sectionLayout2 = view.findViewById(R.id.view2);

                    TextView sectionText1 = (TextView) sectionLayout1.findViewById(R.id.tv_section_count);
                    TextView coinText1 = (TextView) sectionLayout1.findViewById(R.id.tv_pay_count);

                    TextView labelText1 = (TextView) sectionLayout1.findViewById(R.id.tv_label);

                    // The bundle is attached as the cell's tag; selectSection copies it to the buy
                    // button, which is how the buy click learns what to purchase.
                    sectionLayout1.setTag(crGetChapterStatusBean.getChapterCost().get(index));

                    // A cell joins sectionViews only when it has chapter info, and the row is
                    // attached to the container only through the first cell's branch.
                    if (crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo() != null) {
                        sectionText1.setText(StringUtils
                            .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                .getTitle()));
                        coinText1.setText(StringUtils
                            .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                .getContent()));

                        sectionViews.add(sectionLayout1);

                        sectionContainer.addView(view);

                    }
                    // The discount badge is shown only for a non-null discount with non-empty
                    // content; otherwise it is removed from layout.
                    if (crGetChapterStatusBean.getChapterCost().get(index).getDiscount() != null
                        && !StringUtils.isStringEmpty(
                        crGetChapterStatusBean.getChapterCost().get(index).getDiscount().getContent())) {
                        labelText1.setVisibility(View.VISIBLE);
                        labelText1.setText(
                            crGetChapterStatusBean.getChapterCost().get(index).getDiscount().getContent());
                    } else {
                        labelText1.setVisibility(View.GONE);
                    }

                    // Moves to the second cell's bundle; if the list has run out, that cell is
                    // hidden instead.
                    index++;

                    if (index < crGetChapterStatusBean.getChapterCost().size()) {
                        crGetChapterStatusBean.getChapterCost().get(index).setPosition(index);
                        sectionLayout2.setVisibility(View.VISIBLE);
                        TextView sectionText2 =
                            (TextView) sectionLayout2.findViewById(R.id.tv_section_count);
                        TextView coinText2 = (TextView) sectionLayout2.findViewById(R.id.tv_pay_count);
                        TextView labelText2 = (TextView) sectionLayout2.findViewById(R.id.tv_label);
                        sectionLayout2.setTag(crGetChapterStatusBean.getChapterCost().get(index));
                        if (crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo() != null) {
                            sectionText2.setText(StringUtils
                                .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                    .getTitle()));
                            coinText2.setText(StringUtils
                                .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                    .getContent()));
                            sectionViews.add(sectionLayout2);
                        }

                        if (crGetChapterStatusBean.getChapterCost().get(index).getDiscount() != null
                            && !StringUtils.isStringEmpty(crGetChapterStatusBean.getChapterCost().get(index)
                            .getDiscount().getContent())) {
                            labelText2.setVisibility(View.VISIBLE);
                            labelText2.setText(
                                crGetChapterStatusBean.getChapterCost().get(index).getDiscount().getContent());
                        } else {
                            labelText2.setVisibility(View.GONE);
                        }
                    } else {
                        sectionLayout2.setVisibility(View.GONE);
                    }
                    
                    // Every cell routes its click to selectSection with the shared list, so
                    // tapping one clears the highlight on all others.
                    sectionLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });

                    sectionLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });

                }
            }else {
                // Same scheme as the two-cell branch but with three cells per row, so each pass
                // consumes up to three bundles. Example with 5 bundles: rows hold 0-1-2 and 3-4,
                // and the third cell of the second row is hidden.
                for (int index = 0; index < crGetChapterStatusBean.getChapterCost().size(); index++) {

                    crGetChapterStatusBean.getChapterCost().get(index).setPosition(index);

                    View view = LayoutInflater.from(context).inflate(R.layout.view_mutil_pay_items3, null);

                    View sectionLayout1 = view.findViewById(R.id.view1);
                    View sectionLayout2 = view.findViewById(R.id.view2);
                    View sectionLayout3 = view.findViewById(R.id.view3);

                    TextView sectionText1 = (TextView) sectionLayout1.findViewById(R.id.tv_section_count);
                    TextView coinText1 = (TextView) sectionLayout1.findViewById(R.id.tv_pay_count);
                    TextView labelText1 = (TextView) sectionLayout1.findViewById(R.id.tv_label);

                    sectionLayout1.setTag(crGetChapterStatusBean.getChapterCost().get(index));
                    if (crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo() != null) {
                        sectionText1.setText(StringUtils
                            .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                .getTitle()));
                        coinText1.setText(StringUtils
                            .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                .getContent()));
                        sectionViews.add(sectionLayout1);
                        sectionContainer.addView(view);
                    }

                    if (crGetChapterStatusBean.getChapterCost().get(index).getDiscount() != null
                        && !StringUtils.isStringEmpty(
                        crGetChapterStatusBean.getChapterCost().get(index).getDiscount().getContent())) {
                        labelText1.setVisibility(View.VISIBLE);
                        labelText1.setText(
                            crGetChapterStatusBean.getChapterCost().get(index).getDiscount().getContent());
                    } else {
                        labelText1.setVisibility(View.GONE);
                    }

                    // Advances to the second cell's bundle within this row.
                    index++;

                    if (index < crGetChapterStatusBean.getChapterCost().size()) {
                        crGetChapterStatusBean.getChapterCost().get(index).setPosition(index);
                        sectionLayout2.setVisibility(View.VISIBLE);

                        TextView sectionText2 =
                            (TextView) sectionLayout2.findViewById(R.id.tv_section_count);
                        TextView coinText2 = (TextView) sectionLayout2.findViewById(R.id.tv_pay_count);
                        TextView labelText2 = (TextView) sectionLayout2.findViewById(R.id.tv_label);
                        sectionLayout2.setTag(crGetChapterStatusBean.getChapterCost().get(index));
                        if (crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo() != null) {
                            sectionText2.setText(StringUtils
                                .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                    .getTitle()));
                            coinText2.setText(StringUtils
                                .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                    .getContent()));
                            sectionViews.add(sectionLayout2);
                        }


                        if (crGetChapterStatusBean.getChapterCost().get(index).getDiscount() != null
                            && !StringUtils.isStringEmpty(crGetChapterStatusBean.getChapterCost().get(index)
                            .getDiscount().getContent())) {
                            labelText2.setVisibility(View.VISIBLE);
                            labelText2.setText(
                                crGetChapterStatusBean.getChapterCost().get(index).getDiscount().getContent());
                        } else {
                            labelText2.setVisibility(View.GONE);
                        }
                    } else {
                        sectionLayout2.setVisibility(View.GONE);
                    }

                    // Advances to the third cell's bundle; a row with fewer bundles hides the
                    // third cell.
                    index++;

                    if (index < crGetChapterStatusBean.getChapterCost().size()) {
                        crGetChapterStatusBean.getChapterCost().get(index).setPosition(index);
                        sectionLayout3.setVisibility(View.VISIBLE);
                        TextView sectionText3 =
                            (TextView) sectionLayout3.findViewById(R.id.tv_section_count);
                        TextView coinText3 = (TextView) sectionLayout3.findViewById(R.id.tv_pay_count);
                        TextView labelText3 = (TextView) sectionLayout3.findViewById(R.id.tv_label);
                        sectionLayout3.setTag(crGetChapterStatusBean.getChapterCost().get(index));
                        if (crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo() != null) {
                            sectionText3.setText(StringUtils
                                .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                    .getTitle()));
                            coinText3.setText(StringUtils
                                .nullToEmpty(crGetChapterStatusBean.getChapterCost().get(index).getChapterInfo()
                                    .getContent()));
                            sectionViews.add(sectionLayout3);
                        }

                        if (crGetChapterStatusBean.getChapterCost().get(index).getDiscount() != null
                            && !StringUtils.isStringEmpty(crGetChapterStatusBean.getChapterCost().get(index)
                            .getDiscount().getContent())) {
                            labelText3.setVisibility(View.VISIBLE);
                            labelText3.setText(
                                crGetChapterStatusBean.getChapterCost().get(index).getDiscount().getContent());
                        } else {
                            labelText3.setVisibility(View.GONE);
                        }
                    } else {
                        sectionLayout3.setVisibility(View.GONE);
                    }


                    sectionLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });

                    sectionLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });

                    sectionLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSection(v, sectionViews);
                        }
                    });

                }
            }

        }

        // Preselecting the first cell sets the buy button's tag, label and price lines from the
        // first bundle, replacing the status-based label set earlier.
        if (sectionViews.size() > 0) {
            selectSection(sectionViews.get(0), sectionViews);
        }

    }

    /**
     * Highlights one cell and syncs the price lines, the auto-pay/info switch and the buy button
     * with its bundle. Each cell must contain an rl_bg_layout child, since both the reset and the
     * highlight cast it directly.
     */
    private void selectSection(View selectView, ArrayList<View> sectionViews) {

        if (StringUtils.isListEmpty(sectionViews)) {
            return;
        }

        for (View sectionView : sectionViews) {
            RelativeLayout rl_bg_layout =
                (RelativeLayout) sectionView.findViewById(R.id.rl_bg_layout);
            rl_bg_layout.setBackgroundResource(R.drawable.bg_mutil_section_normal);
        }

        RelativeLayout rl_bg_layout =
            (RelativeLayout) selectView.findViewById(R.id.rl_bg_layout);
        rl_bg_layout.setBackgroundResource(R.drawable.bg_buy_mutil_section);

        // Cells always carry their bundle as tag, so this branch runs for any cell built by
        // bindData.
        if (selectView.getTag() != null && selectView.getTag() instanceof ChapterCost) {

            ChapterCost chapterCost = (ChapterCost) selectView.getTag();

            if (chapterCost != null) {

                // Example: 20 manga plus 10 gift coins give totalCoins 30; a bundle costing 50
                // shows the recharge-and-buy label, a bundle costing 30 shows plain buy. The click
                // handler later reads this label to choose recharge or purchase.
                if (totalCoins < chapterCost.getMangaCoin()) {
                    buyButton.setText(ManhuarenApplication.getInstance()
                        .getString(R.string.str_dialog_pay_section_recharge_buy));
                } else {
                    buyButton.setText(
                        ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_section_buy));
                }

                // Only the first bundle shows the auto-pay toggle; the buy click sends the
                // auto-pay setting only while that toggle is visible.
                if (chapterCost.getPosition() == 0) {
                    infoText.setVisibility(View.GONE);
                    autoPayText.setVisibility(View.VISIBLE);
                } else {
                    infoText.setVisibility(View.VISIBLE);
                    autoPayText.setVisibility(View.GONE);
                }
                // The displayed current price is the preferential amount, while the label choice
                // above compares against the bundle's manga coin cost.
                originalCostText.setText(chapterCost.getOriginalMangaCoin() + "");
                currentCostText.setText(chapterCost.getPreferentialMangaCoin() + "");

                if (chapterCost.getOriginalMangaCoin() == chapterCost.getPreferentialMangaCoin()) {
                    originalCostText.setVisibility(View.GONE);
                } else {
                    originalCostText.setVisibility(View.VISIBLE);
                }
            }

        }
        // Runs even when the tag is not a ChapterCost, so the buy button always reflects the last
        // selected cell.
        buyButton.setTag(selectView.getTag());

    }

    public CrPaySectionDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * Each view gets its own listener instance; all of them dispatch on the clicked view's id.
     */
    @Override
    protected void initListeners() {
        autoPayText.setOnClickListener(createClickListener());
        closeButton.setOnClickListener(createClickListener());
        buyButton.setOnClickListener(createClickListener());
    }

    /**
     * The requested resource is ignored; this dialog always inflates the same layout.
     */
    @Override
    protected int getLayoutRes(int layoutRes) {

        return R.layout.cr_dialog_pay_mutil_sections_v;

    }

    @Override
    protected void initData() {

        contentLayout = (LinearLayout) findViewById(R.id.rl_account_layout);
        titleText = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        sectionContainer = (LinearLayout) findViewById(R.id.ll_buy_section);
        buyButton = (TextView) findViewById(R.id.tv_buy_btn);
        currentCostText = (TextView) findViewById(R.id.tv_cur_cost);
        originalCostText = (TextView) findViewById(R.id.tv_original_cost);
        currentCoinText = (TextView) findViewById(R.id.tv_cur_coin);
        giftCoinText = (TextView) findViewById(R.id.tv_cur_gift_coin);
        infoText = (TextView) findViewById(R.id.tv_info);
        autoPayText = (TextView) findViewById(R.id.tv_auto_pay);
        countdownText = (TextView) findViewById(R.id.tv_countdown);

        this.setCanceledOnTouchOutside(true);

        //设置Dialog从屏幕底下pop上来
        try {
            Window window = this.getWindow();
            //得到对话框的布局参数
            WindowManager.LayoutParams wl = window.getAttributes();
            //动画
            this.getWindow().setWindowAnimations(R.style.dialogBottomAnimStyle);
            this.getWindow().setGravity(Gravity.BOTTOM);
            wl.width = ManhuarenApplication.getScreenWidth();
            this.getWindow().setAttributes(wl);

        } catch (Exception e) {

        }

        // Every dismissal passes through here, so callers that want to suppress the cancel
        // callback must clear shouldNotifyCancel before calling dismiss.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (shouldNotifyCancel) {
                    notifyCancel();
                }
            }
        });

        // Strikes through the original price once, so every later update of that view stays struck
        // through.
        originalCostText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * Public so callers can report a cancel without dismissing the dialog.
     */
    public void notifyCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Sends the comic's auto-pay setting (1 on, 0 off) to the server; every callback is empty, so
     * the response and any error are ignored and the purchase does not wait for it.
     */
    public static void fetchMoreChapterCost(int comicId, int isAutoPay) {

        ComicApi.modifyMangaAutoPayed(comicId, isAutoPay, new MHRCallbackListener<GetMoreChapterNeedCostBean>() {
            @Override
            public void onSuccess(GetMoreChapterNeedCostBean bean) {

            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * Returns a listener that dispatches on view id: the close icon dismisses with a cancel, the
     * auto-pay text toggles its selected state, and the buy button runs the purchase flow from its
     * tag.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_close) {
                    shouldNotifyCancel = true;
                    dismiss();
                } else if (id == R.id.tv_auto_pay) {
                    v.setSelected(!v.isSelected());
                } else if (id == R.id.tv_buy_btn) {
                    // A null tag means nothing can be bought, so the dialog closes and reports a
                    // cancel.
                    if (v.getTag() == null) {
                        shouldNotifyCancel = true;
                        dismiss();
                        return;
                    }
                    if (autoPayText.getVisibility() == View.VISIBLE) {
                        fetchMoreChapterCost(comicId, autoPayText.isSelected() ? 1 : 0);
                    }
                    // Detaching the buy listener blocks repeated taps while a request or recharge
                    // is pending; each purchase callback and recharge outcome installs a fresh
                    // listener again.
                    if (v.getTag() instanceof ChapterCost) {
                        buyButton.setOnClickListener(null);
                        ChapterCost chapterCost = (ChapterCost) v.getTag();

                        if (chapterCost == null) {
                            ToastUtils.showToastMessage("請重新選擇需要購買章節");
                            return;
                        }

                        // The label set by selectSection or by a failed purchase decides the path:
                        // it goes to recharge when it equals the recharge-and-buy string or
                        // contains the literal text checked here, otherwise it buys directly.
                        if (StringUtils.nullToEmpty(buyButton.getText()).equals(ManhuarenApplication
                            .getInstance().getString(R.string.str_dialog_pay_section_recharge_buy))
                            || StringUtils.nullToEmpty(buyButton.getText()).contains("充值並購買")) {
                            rechargeAndBuy(comicId, chapterCost.getChapters(), sectionId, chapterCost);
                        } else {
                            // Bundles flagged whole (1) use the whole-purchase endpoint; all
                            // others buy the listed chapter ids with the section purchase call.
                            if (chapterCost.getIsWhole() == 1) {
                                buyWholeChapters(comicId, chapterCost.getChapters(), chapterCost, false);
                            } else {
                                buySections(comicId, chapterCost.getChapters(), sectionId, chapterCost,
                                    false);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Reloads both balances after a purchase made right after a recharge failed for lack of coins.
     * The gift line is rewritten without the charge-strategy suffix, and errors leave the old
     * numbers in place.
     */
    private void refreshBalance() {
        ComicApi.getBalance(new MHRCallbackListener<GetBalanceBean>() {
            @Override
            public void onSuccess(GetBalanceBean entity) {
                // Returns early if the response is empty or the views were never bound.
                if (entity == null || currentCoinText == null || giftCoinText == null) {
                    return;
                }
                currentCoinText.setText(Html.fromHtml(String.format(
                    ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2),
                    entity.getMangaCoinBalance() + "")));
                giftCoinText.setText(String.format(
                    ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3),
                    entity.getGiftCoinBalance() + ""));
            }

            @Override
            public void onCustomException(String resultCode, String resultMsg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * Opens the recharge flow and waits for its outcome. A successful recharge only restores the
     * buy button, so the user taps buy again. A cancelled recharge still tries the purchase, with
     * continuePayRecharge true so a coin shortfall also refreshes the shown balance.
     */
    private void rechargeAndBuy(final int comicId, final ArrayList<Integer> chapterIds,
        final int sectionId,
        final ChapterCost chapterCost) {
        RechargeController.startRecharge(context, new RechargeController.RechargeListener() {

            @Override
            public void onRechargeSuccess() {
                // Clearing the global recharge listener first stops a later recharge from calling
                // back into this dialog.
                RechargeController.clearRechargeListener();
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onRechargeCancel() {
                RechargeController.clearRechargeListener();
                buyButton.setOnClickListener(createClickListener());
                if (chapterCost.getIsWhole() == 1) {
                    buyWholeChapters(CrPaySectionDialog.this.comicId, chapterIds, chapterCost, true);
                } else {
                    buySections(comicId, chapterIds, sectionId, chapterCost, true);
                }
            }
        });
    }

    /**
     * Buys the given chapter ids and maps the response status: 0 means not enough coins, 1
     * success, 2 a service error. Invalid input (no bundle, no ids, comic id -1) dismisses the
     * dialog with a cancel instead of sending a request.
     */
    private void buySections(int comicId, final ArrayList<Integer> chapterIds, int sectionId,
        final ChapterCost chapterCost, final boolean continuePayRecharge) {
        if (chapterCost == null || StringUtils.isListEmpty(chapterIds) || comicId == -1) {
            shouldNotifyCancel = true;
            dismiss();
            return;
        }
        // The same array is sent to the server and later passed to onPurchased, so the listener
        // receives exactly the ids that were bought.
        final Integer[] sectionIds = chapterIds.toArray(new Integer[chapterIds.size()]);
        ComicApi.purchaseChapter(comicId, sectionIds, new MHRCallbackListener<PurchaseChapterBean>() {

            int tempSectionId = sectionId;

            @Override
            public void onSuccess(PurchaseChapterBean result) {
                // The buy button is re-enabled on every response, including the empty and failure
                // cases below.
                buyButton.setOnClickListener(createClickListener());
                if (result == null) {

                    shouldNotifyCancel = true;
                    return;
                }

                if (tempSectionId != sectionId) {
                    shouldNotifyCancel = true;
                    return;
                }

                // Not enough coins: the button gets the multi-section recharge label formatted
                // with the bundle's manga coin cost. The next tap goes to recharge only if this
                // text passes the label check in the click handler.
                if (result.getStatus() == 0) {
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance()
                        .getString(R.string.str_dialog_pay_no_coin));
                    buyButton.setText(String.format(
                        ManhuarenApplication.getInstance()
                            .getString(R.string.str_dialog_pay_mutil_sections_recharge_buy),
                        chapterCost.getMangaCoin() + ""));
                    shouldNotifyCancel = true;
                    if (continuePayRecharge) {
                        refreshBalance();
                    }
                } else if (result.getStatus() == 1) {
                    ToastUtils.showToastMessage(
                        ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_success));
                    // The flag must be cleared before dismiss, because dismiss runs the dismiss
                    // listener right away and would otherwise report a cancel after a successful
                    // purchase.
                    shouldNotifyCancel = false;
                    dismiss();
                    if (purchaseListener != null) {
                        purchaseListener.onPurchased(sectionIds);
                    }
                } else if (result.getStatus() == 2) {
                    shouldNotifyCancel = true;
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance()
                        .getString(R.string.str_dialog_pay_service_error));
                }
            }

            // Server-side and network errors only show a retry toast and re-enable the button; the
            // dialog stays open with its selection.
            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                ToastUtils.showToastMessage("購買失敗,請稍後重試");
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtils.showToastMessage("購買失敗,請稍後重試");
                buyButton.setOnClickListener(createClickListener());
            }
        });
    }

    /**
     * Same flow and status handling as buySections, but calls the whole-purchase endpoint and
     * takes no section id. The ids are still forwarded to onPurchased on success.
     */
    private void buyWholeChapters(int comicId, final ArrayList<Integer> chapterIds,
        final ChapterCost chapterCost, final boolean continuePayRecharge) {
        if (chapterCost == null || StringUtils.isListEmpty(chapterIds) || comicId == -1) {
            shouldNotifyCancel = true;
            dismiss();
            return;
        }
        final Integer[] sectionIds = chapterIds.toArray(new Integer[chapterIds.size()]);
        ComicApi.purchaseWholeChapter(comicId, sectionIds, new MHRCallbackListener<PurchaseChapterBean>() {

            @Override
            public void onSuccess(PurchaseChapterBean result) {
                buyButton.setOnClickListener(createClickListener());
                if (result == null) {

                    shouldNotifyCancel = true;
                    return;
                }

                // Status 0 sets the recharge label from the bundle's cost and refreshes the
                // balance only after a cancelled recharge.
                if (result.getStatus() == 0) {
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance()
                        .getString(R.string.str_dialog_pay_no_coin));
                    buyButton.setText(String.format(
                        ManhuarenApplication.getInstance()
                            .getString(R.string.str_dialog_pay_mutil_sections_recharge_buy),
                        chapterCost.getMangaCoin() + ""));
                    shouldNotifyCancel = true;
                    if (continuePayRecharge) {
                        refreshBalance();
                    }
                } else if (result.getStatus() == 1) {
                    ToastUtils.showToastMessage(
                        ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_success));
                    // Cleared before dismiss so the dismiss listener skips the cancel callback on
                    // success.
                    shouldNotifyCancel = false;
                    dismiss();

                    if (purchaseListener != null) {
                        purchaseListener.onPurchased(sectionIds);
                    }

                } else if (result.getStatus() == 2) {
                    shouldNotifyCancel = true;
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance()
                        .getString(R.string.str_dialog_pay_service_error));
                }
            }

            // Errors show a retry toast and re-enable the buy button, leaving the dialog open.
            @Override
            public void onCustomException(String resultCode, String resultMsg) {
                ToastUtils.showToastMessage("購買失敗,請稍後重試");
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtils.showToastMessage("購買失敗,請稍後重試");
                buyButton.setOnClickListener(createClickListener());
            }
        });
    }

    /**
     * The listener is read when a purchase succeeds, so it may be set any time before that.
     */
    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /**
     * The listener is read on each dismissal while shouldNotifyCancel is true, and by
     * notifyCancel.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public boolean isThreeItemLayout() {
        return threeItemLayout;
    }
}
