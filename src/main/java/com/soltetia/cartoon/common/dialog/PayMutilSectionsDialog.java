/*
 * Shows a bottom-sheet dialog for buying a bundle of a comic's chapters in one purchase.
 * bindChapterData fills the account balance, the title and one selectable cell per chapter-cost
 * entry, in one or two columns. It then preselects the first cell through selectItem, which copies
 * the chosen entry into the buy button's tag. A buy click reads that tag and either buys directly
 * or opens recharge first. The cancelPending flag decides whether dismissing the dialog reports a
 * cancel to the cancel listener; only a successful purchase clears it.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.soltetia.cartoon.bean.GetBalanceBean;
import com.soltetia.cartoon.bean.GetMoreChapterNeedCostBean;
import com.soltetia.cartoon.bean.PurchaseChapterBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.RotateTextView;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class PayMutilSectionsDialog extends BaseDialog {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView closeButton;
    private LinearLayout sectionContainer;
    private TextView buyButton;
    private TextView curCostView;
    private TextView originalCostView;
    private LinearLayout accountLayout;
    private TextView curCoinView;
    private TextView curGiftCoinView;
    /**
     * Holds the selectable cell views, one per chapter-cost entry that has chapter info, and not
     * the row views; selectItem resets every view in this list before highlighting the clicked
     * one.
     */
    private ArrayList<View> sectionViews;
    private SectionPurchaseListener sectionListener;
    private boolean doubleColumn;
    /**
     * Told through notifyCancel whenever the dialog is dismissed while cancelPending is still
     * true.
     */
    private PaySectionDialog.CancelListener cancelListener;

    //逻辑层属性
    private int sectionId = -1;
    private int comicId = -1;
    /**
     * Sum of remaining gift and paid coins from the last bind; compared with each entry's coin
     * cost to pick the buy button's label.
     */
    private int totalCoin = 0;

    /**
     * Starts true so that any dismiss (outside touch, close button, failed flow) counts as a
     * cancel; it is set to false just before dismiss on a successful purchase.
     */
    private boolean cancelPending = true;
    private int selectedPosition = -1;

    public PayMutilSectionsDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * Sizes the window to screen width and the account bar to the shorter screen side; it touches
     * accountLayout, so it must run after initData has found the views.
     */
    private void adjustDialogWidth(){
        int widthPx = ManhuarenApplication.getScreenWidth();
        int heightPx = ManhuarenApplication.getScreenHeight();

        if(doubleColumn){
            // In double-column mode on a portrait screen, except on a large screen below Android
            // N, width and height are exchanged so the dialog spans the long side.
            if((!AppUtils.isLargeScreen(ManhuarenApplication.getInstance()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && heightPx > widthPx){
                // swap width and height
                widthPx = widthPx + heightPx;
                // Swap without a temporary: for 1080 by 1920, width becomes 3000, height 3000
                // minus 1920 = 1080, then width 3000 minus 1080 = 1920.
                heightPx = widthPx - heightPx;
                widthPx = widthPx - heightPx;
            }
        }

        // Window errors are swallowed so a missing window does not stop the account bar from being
        // resized below.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            lp.width = widthPx;
            getWindow().setAttributes(lp);
        }catch (Exception e){}

        RelativeLayout.LayoutParams accountParams = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
        // The account bar takes the smaller of the two sides, so after a swap it stays at the
        // portrait width, for example 1080.
        accountParams.width = widthPx > heightPx ? heightPx : widthPx;
        accountLayout.setLayoutParams(accountParams);
    }

    /**
     * Call before bindChapterData, because the binding reads doubleColumn to choose between the
     * one-item and two-item row layouts.
     */
    public void setDoubleColumn(boolean doubleColumn) {
        this.doubleColumn = doubleColumn;
        adjustDialogWidth();
    }

    /**
     * Puts every cell back to the normal look, then highlights the given cell and updates the buy
     * label and prices from its ChapterCost tag. Does nothing when the list is empty.
     */
    private void selectItem(View view, ArrayList<View> list){
        if(StringUtils.isEmpty(list)){
            return;
        }
        for (View item : list) {
            RelativeLayout bgLayout = item.findViewById(R.id.rl_bg_layout);
            TextView sectionCount = item.findViewById(R.id.tv_section_count);
            TextView payCount = item.findViewById(R.id.tv_pay_count);
            ImageView select = item.findViewById(R.id.iv_select);
            bgLayout.setBackgroundResource(R.drawable.bg_mutil_section_normal);
            sectionCount.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_front1));
            payCount.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_front2));
            select.setVisibility(View.INVISIBLE);
        }

        RelativeLayout bgLayout = view.findViewById(R.id.rl_bg_layout);
        TextView sectionCount = view.findViewById(R.id.tv_section_count);
        ImageView select = view.findViewById(R.id.iv_select);
        bgLayout.setBackgroundResource(R.drawable.bg_buy_mutil_section);
        sectionCount.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_main));
        select.setVisibility(View.VISIBLE);


        if(view.getTag() != null && view.getTag() instanceof GetMoreChapterNeedCostBean.ChapterCost){
            GetMoreChapterNeedCostBean.ChapterCost entity = (GetMoreChapterNeedCostBean.ChapterCost) view.getTag();
            if(entity != null){
                //设置按钮的文字
                if(totalCoin < entity.getMangaCoin()){
                    //充值并购买
                    buyButton.setText(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_section_recharge_buy));
                    buyButton.setBackgroundResource(R.drawable.bg_buy_and_recharge);
                }else{
                    //购买
                    buyButton.setText(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_section_buy));
                    buyButton.setBackgroundResource(R.drawable.bg_confirm_buy);
                }
            }

            originalCostView.setText(entity.getOriginalMangaCoin() + "");
            curCostView.setText(entity.getPreferentialMangaCoin() + "");
            // When the original and discounted prices are equal, only the current price is shown,
            // so no struck-through duplicate appears.
            if(entity.getOriginalMangaCoin() == entity.getPreferentialMangaCoin()){
                originalCostView.setVisibility(View.GONE);
            }else{
                originalCostView.setVisibility(View.VISIBLE);
            }
        }

        // The buy click handler reads this tag as the current selection; a cell without a
        // ChapterCost tag leaves the button tag null, and a buy click then just dismisses.
        buyButton.setTag(view.getTag());
    }

    /**
     * Returns without changes if the data is null or the views are not found yet. Each call
     * rebuilds every cell, so a second call replaces the list rather than adding to it.
     */
    public void bindChapterData(int comicId, GetMoreChapterNeedCostBean chapterData, int sectionId, String comicName, String sectionName){
        if(chapterData == null || sectionContainer == null){
            return;
        }
        this.comicId = comicId;
        this.sectionId = sectionId;

        if(chapterData.getUserAccountInfo() != null) {
            // For example, 30 gift coins plus 20 paid coins gives totalCoin 50; without account
            // info totalCoin falls to 0 and the balance texts keep their old values.
            totalCoin = chapterData.getUserAccountInfo().getRemainingGiftCoin() + chapterData.getUserAccountInfo().getRemainingMangaCoin();
            curCoinView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2), chapterData.getUserAccountInfo().getRemainingMangaCoin() + ""));
            if(StringUtils.isEmpty(chapterData.getChargeStrategy())){
                curGiftCoinView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3), chapterData.getUserAccountInfo().getRemainingGiftCoin() + ""));
            }else{
                // The charge strategy is shown next to the gift balance only when some gift coins
                // remain; otherwise the plain gift text is used.
                if(chapterData.getUserAccountInfo().getRemainingGiftCoin() > 0){
                    String coinText = String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3), chapterData.getUserAccountInfo().getRemainingGiftCoin() + "");
                    String strategyText = chapterData.getChargeStrategy();
                    String giftCoinText = coinText + "(" + strategyText + ")";
                    SpannableString giftCoinSpan = new SpannableString(giftCoinText);
                    int coinTextSize = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_12);
                    int strategyTextSize = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_10);
                    giftCoinSpan.setSpan(new AbsoluteSizeSpan(coinTextSize, false), 0, coinText.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // The second span covers the strategy text plus the two parentheses: with a
                    // coin text of length 8 and a strategy of length 3, the string is 13 long and
                    // the spans cover 0 to 8 and 8 to 13.
                    giftCoinSpan.setSpan(new AbsoluteSizeSpan(strategyTextSize, false), coinText.length(), coinText.length() + strategyText.length() + 2,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    curGiftCoinView.setText(giftCoinSpan);
                }else{
                    curGiftCoinView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3), chapterData.getUserAccountInfo().getRemainingGiftCoin() + ""));
                }
            }
        }else{
            totalCoin = 0;
        }

        if(StringUtils.isEmpty(sectionName)){
            titleView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_mutil_sections_title), StringUtils.nullToEmpty(comicName)));
        }else{
            // A non-empty section name is appended in angle brackets after the comic name inside
            // the title format.
            titleView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_mutil_sections_title), StringUtils.nullToEmpty(comicName) + "<" + sectionName + ">"));
        }

        // Old cells are removed from both the container and sectionViews, so selection never
        // points at views from an earlier binding.
        sectionContainer.removeAllViews();

        if(sectionViews == null){
            sectionViews = new ArrayList<>();
        }

        sectionViews.clear();


        if(!StringUtils.isEmpty(chapterData.getChapterCost())){
            if(doubleColumn){
                int i = 0;
                // Each pass fills one row with up to two entries, and i advances twice; 5 entries
                // give 3 rows, and the last row's second cell is hidden.
                while(i < chapterData.getChapterCost().size()){
                    View item = LayoutInflater.from(context).inflate(R.layout.view_mutil_pay_items, null);
                    View view1 = item.findViewById(R.id.view1);
                    View view2 = item.findViewById(R.id.view2);

                    //item1
                    TextView sectionCount1 = view1.findViewById(R.id.tv_section_count);
                    TextView payCount1 = view1.findViewById(R.id.tv_pay_count);
                    RotateTextView tvLabel1 = view1.findViewById(R.id.tv_label);

                    view1.setTag(chapterData.getChapterCost().get(i));

                    if(chapterData.getChapterCost().get(i).getChapterInfo() != null) {
                        sectionCount1.setText(StringUtils.nullToEmpty(chapterData.getChapterCost().get(i).getChapterInfo().getTitle()));
                        payCount1.setText(StringUtils.nullToEmpty(chapterData.getChapterCost().get(i).getChapterInfo().getContent()));
                        // The row joins the container only when its first entry has chapter info;
                        // otherwise neither cell of that row is shown.
                        sectionViews.add(view1);
                        sectionContainer.addView(item);
                    }

                    if(chapterData.getChapterCost().get(i).getDiscount() != null && !StringUtils.isEmpty(chapterData.getChapterCost().get(i).getDiscount().getContent())){
                        tvLabel1.setVisibility(View.VISIBLE);
                        tvLabel1.setText(chapterData.getChapterCost().get(i).getDiscount().getContent());
                    }else{
                        tvLabel1.setVisibility(View.GONE);
                    }

                    i++;

                    // After the first increment, this check tells whether a second entry exists
                    // for the right-hand cell.
                    if(i < chapterData.getChapterCost().size()){
                        view2.setVisibility(View.VISIBLE);
                        //item2
                        TextView sectionCount2 = view2.findViewById(R.id.tv_section_count);
                        TextView payCount2 = view2.findViewById(R.id.tv_pay_count);
                        RotateTextView tvLabel2 = view2.findViewById(R.id.tv_label);

                        view2.setTag(chapterData.getChapterCost().get(i));

                        if(chapterData.getChapterCost().get(i).getChapterInfo() != null) {
                            sectionCount2.setText(StringUtils.nullToEmpty(chapterData.getChapterCost().get(i).getChapterInfo().getTitle()));
                            payCount2.setText(StringUtils.nullToEmpty(chapterData.getChapterCost().get(i).getChapterInfo().getContent()));
                            sectionViews.add(view2);
                        }

                        if(chapterData.getChapterCost().get(i).getDiscount() != null&& !StringUtils.isEmpty(chapterData.getChapterCost().get(i).getDiscount().getContent())){
                            tvLabel2.setVisibility(View.VISIBLE);
                            tvLabel2.setText(chapterData.getChapterCost().get(i).getDiscount().getContent());
                        }else{
                            tvLabel2.setVisibility(View.GONE);
                        }

                    }else{
                        view2.setVisibility(View.GONE);
                    }

                    i++;

                    // Both cells get listeners even when hidden or left out of sectionViews;
                    // selectItem still handles the click through the tag.
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectItem(v, sectionViews);
                        }
                    });

                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectItem(v, sectionViews);
                        }
                    });
                }
            }else{
                // One row per entry; entries without chapter info are still inflated but never
                // added to the container or to sectionViews.
                for (GetMoreChapterNeedCostBean.ChapterCost chapterCost : chapterData.getChapterCost()) {
                    View item = LayoutInflater.from(context).inflate(R.layout.view_mutil_pay_item, null);
                    TextView sectionCount = item.findViewById(R.id.tv_section_count);
                    TextView payCount = item.findViewById(R.id.tv_pay_count);
                    RotateTextView tvLabel = item.findViewById(R.id.tv_label);

                    item.setTag(chapterCost);

                    if (chapterCost.getChapterInfo() != null) {
                        sectionCount.setText(StringUtils.nullToEmpty(chapterCost.getChapterInfo().getTitle()));
                        payCount.setText(StringUtils.nullToEmpty(chapterCost.getChapterInfo().getContent()));
                        sectionContainer.addView(item);
                        sectionViews.add(item);
                    }

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectItem(v, sectionViews);
                        }
                    });

                    if (chapterCost.getDiscount() != null && !StringUtils.isEmpty(chapterCost.getDiscount().getContent())) {
                        tvLabel.setVisibility(View.VISIBLE);
                        tvLabel.setText(chapterCost.getDiscount().getContent());
                    } else {
                        tvLabel.setVisibility(View.GONE);
                    }
                }
            }

            // Preselects the first listed cell so the buy button has a tag and label before any
            // tap.
            if(sectionViews.size() > 0){
                selectItem(sectionViews.get(0), sectionViews);
            }
        }
    }

    @Override
    protected void initListeners() {
        // Each button gets its own listener from the same factory; the handler tells them apart by
        // view id.
        closeButton.setOnClickListener(createClickListener());
        buyButton.setOnClickListener(createClickListener());
    }

    @Override
    protected void initData() {
        // Finds the views that the other methods depend on; bindChapterData and adjustDialogWidth
        // need these to be set first.
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        sectionContainer = (LinearLayout) findViewById(R.id.ll_buy_section);
        buyButton = (TextView) findViewById(R.id.tv_buy_btn);
        curCostView = (TextView) findViewById(R.id.tv_cur_cost);
        originalCostView = (TextView) findViewById(R.id.tv_original_cost);
        accountLayout = (LinearLayout) findViewById(R.id.rl_account_layout);
        curCoinView = (TextView) findViewById(R.id.tv_cur_coin);
        curGiftCoinView = (TextView) findViewById(R.id.tv_cur_gift_coin);
        setCanceledOnTouchOutside(true);

        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setWindowAnimations(R.style.dialogBottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
            // Starts at full screen width pinned to the bottom; setDoubleColumn may later widen it
            // to the long screen side.
            lp.width = ManhuarenApplication.getScreenWidth();
            getWindow().setAttributes(lp);
        }catch (Exception e){}

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports a cancel unless a successful purchase has set cancelPending to false
                // before dismissing.
                if (cancelPending) {
                    notifyCancel();
                }
            }
        });
        // Draws the original price struck through, so it reads as the price before the discount.
        originalCostView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void notifyCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close always dismisses as a cancel; buy starts either the purchase or the
                // recharge flow for the entry stored in the button's tag.
                switch (v.getId()) {
                    case R.id.iv_close:{
                        cancelPending = true;
                        dismiss();
                    }
                    break;

                    case R.id.tv_buy_btn: {
                        if(v.getTag() == null){
                            cancelPending = true;
                            dismiss();
                            return;
                        }

                        int position = selectedPosition;
                        if(v.getTag() instanceof GetMoreChapterNeedCostBean.ChapterCost){
                            // The buy listener is removed for the duration of the request so
                            // repeated taps cannot send duplicate purchases; the purchase and
                            // recharge callbacks put a fresh one back.
                            buyButton.setOnClickListener(null);
                            GetMoreChapterNeedCostBean.ChapterCost entity = (GetMoreChapterNeedCostBean.ChapterCost) v.getTag();
                            if(entity == null){
                                ToastUtils.showToastMessage("请重新选择需要购买章节");
                                return;
                            }

                            // The path is chosen from the button's current label: a label set from
                            // the recharge-and-buy string must begin with this prefix to trigger
                            // recharge, so editing that string changes the flow.
                            if(StringUtils.nullToEmpty(buyButton.getText()).startsWith("充值并")){
                                rechargeThenPurchase(comicId, entity.getChapters(), sectionId, entity);
                            }else {
                                purchaseSections(comicId, entity.getChapters(), sectionId, entity, false);
                            }

                        }
                    }
                }
            }
        };
    }

    /**
     * Fetches the balance again and rewrites both coin texts; errors are ignored and the old
     * values stay.
     */
    private void refreshBalance(){
        ComicApi.getBalance(new MHRCallbackListener<GetBalanceBean>() {
            @Override
            public void onSuccess(GetBalanceBean t) {
                if(t != null && curCoinView != null && curGiftCoinView != null) {
                    curCoinView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin2), t.getMangaCoinBalance() + ""));
                    curGiftCoinView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_cur_coin3), t.getGiftCoinBalance() + ""));
                }
            }

            @Override
            public void onCustomException(String errCode, String errMsg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * Sends the chapter ids for purchase. With no ids or no comic id (still -1 from before
     * binding), it dismisses as a cancel without a request.
     */
    private void purchaseSections(int comicId, ArrayList<Integer> chapterIds, int sectionId, GetMoreChapterNeedCostBean.ChapterCost chapterCost, boolean rechargeAnd){
        if(StringUtils.isEmpty(chapterIds) || comicId == -1){
            cancelPending = true;
            dismiss();
            return;
        }

        // The API takes an array, and the same array is passed on to onSectionsBought on success.
        final Integer[] chapterId = chapterIds.toArray(new Integer[chapterIds.size()]);

        ComicApi.purchaseChapter(comicId, chapterId, new MHRCallbackListener<PurchaseChapterBean>() {

            private int tempSectionId = sectionId;

            @Override
            public void onSuccess(PurchaseChapterBean t) {
                // The buy listener is restored before the result is checked, so the user can try
                // again after a null result or a failure status.
                buyButton.setOnClickListener(createClickListener());
                if(t == null){
                    cancelPending = true;
                    return;
                }

                if(tempSectionId != sectionId){
                    cancelPending = true;
                    return;
                }
                // Status 0 shows the no-coin message, status 1 is success, status 2 shows the
                // service error; other values only restore the button.
                if(t.getStatus() == 0){
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_no_coin));
                    // The label is reformatted with the entry's coin cost; the text must still
                    // begin with the recharge prefix to route the next tap to recharge.
                    buyButton.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_mutil_sections_recharge_buy), chapterCost.getMangaCoin() + ""));
                    cancelPending = true;
                    if(rechargeAnd){
                        refreshBalance();
                    }
                }else if(t.getStatus() == 1){
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_success));
                    // Cleared before dismiss so the dismiss listener does not also report a cancel
                    // after a successful purchase.
                    cancelPending = false;
                    dismiss();
                    if(sectionListener != null){
                        sectionListener.onSectionsBought(chapterId);
                    }
                }else if(t.getStatus() == 2){
                    cancelPending = true;
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_service_error));
                }
            }

            @Override
            public void onCustomException(String errCode, String errMsg) {
                ToastUtils.showToastMessage("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtils.showToastMessage("购买失败,请稍后重试");
                buyButton.setOnClickListener(createClickListener());
            }
        });
    }

    /**
     * Opens the recharge flow and clears the controller's listener in both callbacks. Only the
     * cancel callback goes on to purchase, passing rechargeAnd true so a no-coin result also
     * refreshes the shown balance.
     */
    private void rechargeThenPurchase(final int comicId, final ArrayList<Integer> chapterIds, final int sectionId, final GetMoreChapterNeedCostBean.ChapterCost chapterCost){
        //充值界面
        RechargeController.startRecharge(context, new RechargeController.RechargeListener() {
            @Override
            public void onRechargeSuccess() {
                RechargeController.clearRechargeListener();
                buyButton.setOnClickListener(createClickListener());
            }

            @Override
            public void onRechargeCancel() {
                RechargeController.clearRechargeListener();
                buyButton.setOnClickListener(createClickListener());
                purchaseSections(comicId, chapterIds, sectionId, chapterCost, true);
            }
        });
    }

    public void setSelectedPosition(int defaultSelected){
        this.selectedPosition = defaultSelected;
    }

    public void setSectionListener(SectionPurchaseListener listener){
        this.sectionListener = listener;
    }

    /**
     * The listener type is shared with PaySectionDialog, so both dialogs report cancels the same
     * way.
     */
    public void setCancelListener(PaySectionDialog.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_pay_mutil_sections_v;
    }

    public boolean isDoubleColumn() {
        return doubleColumn;
    }

    /**
     * Receives the chapter ids that were sent in the successful purchase request.
     */
    public interface SectionPurchaseListener{
        void onSectionsBought(Integer[] sectionIds);
    }
}
