/*
 * Renders a recharge screen as one RecyclerView list of RechargeState rows, where each row's item
 * type picks its layout and holder: a coin-balance header, goods tiles, a payment-channel block
 * and a confirm block. The host fills the list with addItems or clearItems and sets the callback,
 * coin count and forceShowAction before rows are bound. Goods selection is shared across rows: a
 * tile is highlighted when its defaultGoods id equals its own goods id, and a tap copies one goods
 * into every row and rebinds. A channel tap keeps row 0, rebuilds goods and channel rows for that
 * channel, and refreshes. The adapter-wide selectedIndex and channelsExpanded fields decide which
 * channel is highlighted and whether only the recently paid channel is listed.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.FeedbackActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.bean.RechargeGoodsBean;
import com.soltetia.cartoon.bean.RechargeInfoBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.RechargeState;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.TaskRecordRepo;
import com.manga.mangaxan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate channel cells, read margin dimensions and start activities from click
     * handlers.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list for every row; getItems hands out this same list, so outside edits show up
     * after the next notify.
     */
    private List<RechargeState> items = new ArrayList<>();
    /**
     * Position within the channel row's info list of the highlighted channel. It starts at 0, so
     * the first channel is highlighted until a channel tap or the collapsed-mode lookup changes
     * it.
     */
    private int selectedIndex = 0;
    /**
     * Once true, the channel row lists every channel. Nothing in this class sets it back to false.
     */
    private boolean channelsExpanded = false;
    private OnRechargeActionListener callback;
    /**
     * Shown in the header row; null or empty is shown as "0".
     */
    private String coinCount;
    /**
     * Points at the confirm button of the most recently bound confirm row, so setStatusText can
     * change its label later.
     */
    private TextView statusView;
    /**
     * When true, retry buttons are shown even on rows that carry no notice.
     */
    private boolean forceShowAction;

    /**
     * Does nothing until a confirm row has been bound at least once.
     */
    public void setStatusText(int textRes) {
        if (statusView != null) {
            statusView.setText(textRes);
        }
    }

    /**
     * The ordinals of these constants serve as RecyclerView view-type ids. getItemViewType and
     * onCreateViewHolder both compare ordinals, so they stay in step if the order changes.
     */
    public enum ITEM_TYPE {
        TYPE_PAY_CHANNEL, // item_recharge_pay_channel
        TYPE_CONTENT, // item_recharge_content
        // 列表一：当前个人的经币数
        TYPE_HEAD,
        // 列表二：服务商渠道
        TYPE_CHANNEL,
        // 操作：确认按钮
        TYPE_CONFIRM
    }

    public RechargeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Falls back to the goods-tile type for a negative position or a null row; otherwise uses the
     * row's own item type.
     */
    @Override
    public int getItemViewType(int position) {
        if(items == null || position < 0){
            return ITEM_TYPE.TYPE_CONTENT.ordinal();
        }
        if(items.get(position) == null){
            return ITEM_TYPE.TYPE_CONTENT.ordinal();
        }
        return items.get(position).getItemType().ordinal();
    }

    /**
     * Maps each view-type ordinal to its layout and holder class, inflating against the parent
     * without attaching so RecyclerView can add the view itself. Any other value returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.TYPE_PAY_CHANNEL.ordinal()) {
            return new PayChannelViewHolder(inflater.inflate(R.layout.item_recharge_pay_channel, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_CONTENT.ordinal()) {
            return new ItemContentViewHolder(inflater.inflate(R.layout.item_recharge_content, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_HEAD.ordinal()) {
            return new ItemDivisionViewHolder(inflater.inflate(R.layout.item_recharge_division, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_CONFIRM.ordinal()) {
            return new ItemConfirmViewHolder(inflater.inflate(R.layout.item_recharge_confirm, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_CHANNEL.ordinal()) {
            return new ChannelViewHolder(inflater.inflate(R.layout.item_recharge_channel, parent, false));
        }
        return null;
    }

    /**
     * Dispatches on the holder's class. The channel branch can return early once it has drawn the
     * single recently paid channel.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RechargeState itemInfo = items.get(position);

        if (holder instanceof ItemContentViewHolder) {
            final ItemContentViewHolder itemContentViewHolder = (ItemContentViewHolder) holder;
            // Tip text takes precedence and shows a fixed label, then the payment hint is used.
            // The last branch clears both text and background because holders are reused for other
            // rows.
            if (!StringUtils.isEmpty(itemInfo.getTipText())) {
                itemContentViewHolder.labelView.setText("優惠");
                itemContentViewHolder.labelView.setBackgroundResource(R.mipmap.icon_discount);
            } else if(!StringUtils.isEmpty(itemInfo.getPaymentHint())){
                itemContentViewHolder.labelView.setText(itemInfo.getPaymentHint());
                itemContentViewHolder.labelView.setBackgroundResource(R.mipmap.icon_discount);
            }  else {
                itemContentViewHolder.labelView.setText("");
                itemContentViewHolder.labelView.setBackgroundResource(android.R.color.transparent);
            }
            // Balance holds the goods position set by populateGoods, so the first five goods get
            // distinct icons and positions 5 and above share the last one. For example, position 7
            // falls to the else branch and shows icon_amount_6.
            if(itemInfo.getBalance() == 0){
                itemContentViewHolder.amountIconView.setImageResource(R.mipmap.icon_amount_1);
            }else if(itemInfo.getBalance() == 1){
                itemContentViewHolder.amountIconView.setImageResource(R.mipmap.icon_amount_2);
            }else if(itemInfo.getBalance() == 2){
                itemContentViewHolder.amountIconView.setImageResource(R.mipmap.icon_amount_3);
            }else if(itemInfo.getBalance() == 3){
                itemContentViewHolder.amountIconView.setImageResource(R.mipmap.icon_amount_4);
            }else if(itemInfo.getBalance() == 4){
                itemContentViewHolder.amountIconView.setImageResource(R.mipmap.icon_amount_5);
            }else if(itemInfo.getBalance() == 5){
                itemContentViewHolder.amountIconView.setImageResource(R.mipmap.icon_amount_6);
            }else {
                itemContentViewHolder.amountIconView.setImageResource(R.mipmap.icon_amount_6);
            }
            // Both branches keep the original-amount view visible with strike-through; an empty
            // tip just shows no text.
            if (!StringUtils.isEmpty(itemInfo.getRechargeTip())) {
                itemContentViewHolder.originalAmountView.setVisibility(View.VISIBLE);
                itemContentViewHolder.originalAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                itemContentViewHolder.originalAmountView.setText(StringUtils.safeString(itemInfo.getRechargeTip()));
            } else {
                itemContentViewHolder.originalAmountView.setText("");
                itemContentViewHolder.originalAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                itemContentViewHolder.originalAmountView.setVisibility(View.VISIBLE);
            }
            // OrderNo carries the goods' amount symbol, which populateGoods copies there.
            itemContentViewHolder.amountSymbolView.setText(StringUtils.safeString(itemInfo.getOrderNo()));
            try {
                // "#.##" keeps at most two decimals and drops trailing zeros: 12.5 shows "12.5",
                // 30.0 shows "30", and 9.999 rounds to "10". If formatting throws, the raw value
                // is shown instead.
                DecimalFormat df = new DecimalFormat("#.##");//保留两位小数
                itemContentViewHolder.amountView.setText(StringUtils.safeString(df.format(itemInfo.getDiscount())));
            } catch (Exception e) {
                itemContentViewHolder.amountView.setText(StringUtils.safeString(itemInfo.getDiscount()));
            }
            itemContentViewHolder.cybAmountView.setText(StringUtils.safeString(itemInfo.getCouponText()));
            // Falls back to a single space rather than an empty string.
            itemContentViewHolder.gbAmountView.setText(StringUtils.defaultIfEmpty(itemInfo.getTipText(), " "));
            // A tile counts as selected only when defaultGoods is set and its goods id equals this
            // row's selectedGoods id. Unselected tiles get a select listener. The selected tile
            // gets the highlight background, reports itself to the callback on every bind and
            // drops its click listener, so tapping it again does nothing.
            if (itemInfo.getDefaultGoods() == null || !StringUtils.isEqual(itemInfo.getDefaultGoods().getGoodsId(), itemInfo.getSelectedGoods().getGoodsId())) {
                itemContentViewHolder.contentLayout.setBackgroundResource(R.drawable.bg_d_normal_transparency);
                itemContentViewHolder.contentLayout.setOnClickListener(createSelectListener(itemInfo, itemContentViewHolder));
            } else {
                itemContentViewHolder.contentLayout.setBackgroundResource(R.drawable.bg_d_pay_transparency);
                if (callback != null) {
                    // Fires on every bind of the selected tile, including rebinds after
                    // notifyDataSetChanged, so the listener can receive the same row repeatedly.
                    callback.onItemSelected(itemInfo);
                }
                itemContentViewHolder.contentLayout.setOnClickListener(null);
            }
            // Column margins are derived from the goods position, not the adapter position.
            applyItemMargins(position, itemContentViewHolder.contentLayout);
        } else if (holder instanceof ItemConfirmViewHolder) {
            final ItemConfirmViewHolder itemConfirmViewHolder = (ItemConfirmViewHolder) holder;
            itemConfirmViewHolder.descriptionView.setText(StringUtils.safeString(itemInfo.getTitle()));
            // Opens the recharge agreement page in the in-app web screen using the ad web type.
            itemConfirmViewHolder.agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MHRWebActivity.class);
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                    intent.putExtra("webAdUrl", "https://www.comic-portal.example/yhxz-czxf/");
                    context.startActivity(intent);
                }
            });
            // The retry button shows when the row has a non-empty notice or forceShowAction is
            // set; both branches attach the same handler. Otherwise it is hidden and its listener
            // is cleared so a reused holder does not keep an earlier row's handler.
            if(!StringUtils.isEmpty(itemInfo.getNotice())){
                itemConfirmViewHolder.retryButton.setVisibility(View.VISIBLE);
                itemConfirmViewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRetry(itemInfo);
                    }
                });
            }else if(forceShowAction){
                itemConfirmViewHolder.retryButton.setVisibility(View.VISIBLE);
                itemConfirmViewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRetry(itemInfo);
                    }
                });
            }else {
                itemConfirmViewHolder.retryButton.setVisibility(View.GONE);
                itemConfirmViewHolder.retryButton.setOnClickListener(null);
            }
            // Re-pointed on each bind so setStatusText always reaches the button currently on
            // screen.
            statusView = itemConfirmViewHolder.confirmButton;
            itemConfirmViewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onConfirm(itemInfo);
                    }
                }
            });
            // The span covers characters 8 up to 16 of the question string, with the end excluded.
            // Rewording that string means moving these offsets, and a string shorter than 16
            // characters makes setSpan throw IndexOutOfBoundsException.
            final SpannableString ss = new SpannableString(ManhuarenApplication.getInstance().getString(R.string.str_recharge_question));
            ss.setSpan(new FeedbackSpan(), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemConfirmViewHolder.questionView.setText(ss);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            itemConfirmViewHolder.questionView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (holder instanceof ItemDivisionViewHolder) {
            final ItemDivisionViewHolder itemDivisionViewHolder = (ItemDivisionViewHolder) holder;
            // The coin count is first formatted into the string resource, and then Html.fromHtml
            // turns that resource's markup into styled text.
            itemDivisionViewHolder.jingbiView.setText(Html.fromHtml(ManhuarenApplication.getInstance().getString(R.string.str_recharge_pay_cur_coin_0, StringUtils.defaultIfEmpty(coinCount, "0"))));
        } else if (holder instanceof ChannelViewHolder) {
            final ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            // Same retry rule as the confirm row: a notice or forceShowAction shows the button.
            if(!StringUtils.isEmpty(itemInfo.getNotice())){
                channelViewHolder.retryButton.setVisibility(View.VISIBLE);
                channelViewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRetry(itemInfo);
                    }
                });
            }else if(forceShowAction){
                channelViewHolder.retryButton.setVisibility(View.VISIBLE);
                channelViewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRetry(itemInfo);
                    }
                });
            }else {
                channelViewHolder.retryButton.setVisibility(View.GONE);
                channelViewHolder.retryButton.setOnClickListener(null);
            }
            channelViewHolder.descriptionView.setText(StringUtils.safeString(itemInfo.getTitle()));
            final SpannableString ss = new SpannableString(ManhuarenApplication.getInstance().getString(R.string.str_recharge_question));
            ss.setSpan(new FeedbackSpan(), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            channelViewHolder.questionView.setText(ss);
            channelViewHolder.questionView.setMovementMethod(LinkMovementMethod.getInstance());
            // Clears channel cells left from an earlier bind, since each bind re-adds them below.
            channelViewHolder.channelContainer.removeAllViews();
            // This preference holds the name of the recently paid channel, which is matched
            // against each channel's getName().
            String config = ConfigStore.getStringPref("recharge_recently_paid_config");
            // Collapsed mode applies only when that preference is non-empty and the list is not
            // yet expanded. The more button appears only when there is more than one channel, and
            // tapping it redraws every channel in place and hides itself. In every other case
            // channelsExpanded becomes true, so later binds list all channels.
            if (!StringUtils.isEmpty(config) && !channelsExpanded) {
                if (!StringUtils.isEmptyList(itemInfo.getInfoList()) && itemInfo.getInfoList().size() > 1) {
                    channelViewHolder.moreButton.setVisibility(View.VISIBLE);
                    channelViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            channelViewHolder.channelContainer.removeAllViews();
                            // Set before redrawing so later binds also stay expanded; this handler
                            // adds views directly and does not call notify.
                            channelsExpanded = true;
                            for (int i = 0; i < itemInfo.getInfoList().size(); i++) {
                                RechargeInfoBean infoBean = itemInfo.getInfoList().get(i);
                                addChannelView(channelViewHolder, i, infoBean, itemInfo.getInfoList());
                            }
                            channelViewHolder.moreButton.setVisibility(View.GONE);
                        }
                    });
                } else {
                    channelsExpanded = true;
                    channelViewHolder.moreButton.setVisibility(View.GONE);
                }
            } else {
                channelsExpanded = true;
                channelViewHolder.moreButton.setVisibility(View.GONE);
            }

            // 折叠状态下只显示最近使用的支付渠道
            if (!StringUtils.isEmpty(config) && !channelsExpanded && !StringUtils.isBlank(config)) {
                for (int i = 0; i < itemInfo.getInfoList().size(); i++) {
                    RechargeInfoBean infoBean = itemInfo.getInfoList().get(i);
                    if (infoBean != null && config.equals(infoBean.getName())) {
                        selectedIndex = i;
                        addChannelView(channelViewHolder, i, infoBean, itemInfo.getInfoList());
                        return;
                    }
                }
            } else {
                // Expanded: one cell per channel, with selectedIndex deciding which cell is
                // highlighted.
                for (int i = 0; i < itemInfo.getInfoList().size(); i++) {
                    RechargeInfoBean infoBean = itemInfo.getInfoList().get(i);
                    addChannelView(channelViewHolder, i, infoBean, itemInfo.getInfoList());
                }
            }
        }
    }

    /**
     * On tap, every row, whatever its type, receives this tile's goods as defaultGoods. The
     * listener is notified and the whole list is rebound, so the highlight moves to this tile
     * through the rule in onBindViewHolder.
     */
    @NonNull
    private View.OnClickListener createSelectListener(final RechargeState itemInfo, final ItemContentViewHolder itemContentViewHolder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RechargeState temp : items) {
                    temp.setDefaultGoods(itemInfo.getSelectedGoods());
                }
                if (callback != null) {
                    callback.onItemSelected(itemInfo);
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inflates and appends one channel cell for the channel at currentIndex. The cell is
     * highlighted when currentIndex equals selectedIndex.
     */
    private void addChannelView(final ChannelViewHolder channelViewHolder, final int currentIndex, final RechargeInfoBean itemInfo, final List<RechargeInfoBean> infoList) {
        View channelView = LayoutInflater.from(context).inflate(R.layout.my_vip_channel_layout, null);
        RelativeLayout rlRoot = (RelativeLayout) channelView.findViewById(R.id.rl_root);
        RecycledImageView riv = (RecycledImageView) channelView.findViewById(com.brinotor.R.id.icon);
        TextView tvContent = (TextView) channelView.findViewById(R.id.tv_content);
        TextView tvContent1 = (TextView) channelView.findViewById(R.id.tv_content_1);
        TextView tvSubContent = (TextView) channelView.findViewById(R.id.tv_sub_content);
        ImageView ivSelect = (ImageView) channelView.findViewById(R.id.iv_select);
        if (selectedIndex == currentIndex) {
            rlRoot.setBackgroundResource(R.drawable.bg_my_vip_pay_cost_select);
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            rlRoot.setBackgroundResource(R.drawable.bg_my_vip_pay);
            ivSelect.setVisibility(View.GONE);
        }

        // A remote icon URL wins over bundled icons. Otherwise the channel name picks a bundled
        // icon, and an unknown name clears the image so a reused view shows none.
        if (!StringUtils.isEmpty(itemInfo.getIconUrl())) {
            ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.safeString(itemInfo.getIconUrl()), riv, ImageOptions.getBlankOptions());
        } else {
            if ("alipay".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_alipay);
            } else if ("paypal".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_paypal);
            } else if ("mycard".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_mycard);
            } else if ("onepaid-sqcode".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_onepaid_sqcode);
            } else if ("onepaid-sqbarcode".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_onepaid_sqbarcode);
            } else if ("onepaid-netatm".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_onepaid_netatm);
            } else if ("onepaid-etatm".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_onepaid_etatm);
            } else if ("onepaid-credit".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_onepaid_credit);
            } else if ("wxpay".equals(itemInfo.getName())) {
                riv.setImageResource(R.mipmap.icon_wxpay);
            } else {
                riv.setImageBitmap(null);
            }
        }
        // Both text views receive the display name, but only tvContent1 is left visible.
        tvContent.setText(StringUtils.safeString(itemInfo.getDisplayName()));
        tvSubContent.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        tvContent1.setVisibility(View.VISIBLE);
        tvContent1.setText(StringUtils.safeString(itemInfo.getDisplayName()));
        // A tap records the new selectedIndex. If this channel has a goods list, the rows after
        // index 0 are rebuilt for it and the list refreshes. With a null goods list only
        // selectedIndex changes, and that shows on the next bind.
        channelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = currentIndex;
                List<RechargeGoodsBean> goodsList = itemInfo.getRechargeGoods();
                if (goodsList != null) {
                    // 只保留第一项，其余按所选渠道重建
                    while (1 < items.size()) {
                        items.remove(1);
                    }
                    // Goods rows come first and the channel row last. populateGoods also reports
                    // the new first goods to the callback.
                    populateGoods(items, goodsList, itemInfo);
                    addChannelItem(items, infoList, itemInfo);
                    notifyDataSetChanged();
                }
            }
        });
        channelViewHolder.channelContainer.addView(channelView);
    }

    /**
     * Appends one goods-tile row per goods; a null list adds nothing. Balance is set to the goods
     * position, which drives both the tile icon and the column margins. Only the first row gets
     * defaultGoods, so the first goods starts highlighted and the listener hears of it at once.
     * The goods fields map to setters with other names: amount becomes discount, amount symbol
     * becomes orderNo, cyb text becomes couponText, gb text becomes tipText, discount text becomes
     * paymentHint, and original amount text becomes rechargeTip.
     */
    public void populateGoods(List<RechargeState> rechargeStateLists, List<RechargeGoodsBean> goodsBeanList, RechargeInfoBean itemInfo) {
        if (goodsBeanList != null) {
            boolean isFirst = true;
            for (int i = 0; i < goodsBeanList.size(); i++) {
                RechargeGoodsBean goods = goodsBeanList.get(i);
                RechargeState rechargeState = new RechargeState();
                rechargeState.setBalance(i);
                rechargeState.setSelectedGoods(goods);
                rechargeState.setSelectedInfo(itemInfo);
                rechargeState.setProductName(goods.getAmountUnit());
                rechargeState.setGoodsName(goods.getGoodsName());
                rechargeState.setItemType(ITEM_TYPE.TYPE_CONTENT);
                rechargeState.setProductId(goods.getGoodsId());
                rechargeState.setPayUrl(goods.getActivityId());
                rechargeState.setDiscount(goods.getAmount());
                rechargeState.setOrderNo(goods.getAmountSymbol());
                rechargeState.setCouponText(goods.getCybAmountText());
                rechargeState.setTipText(goods.getGbAmountText());
                rechargeState.setPaymentHint(goods.getDiscountText());
                rechargeState.setRechargeTip(goods.getOriginalAmountText());
                rechargeState.setAgreed(goods.isRecommend());
                // Only the first record map is used: its "value" becomes the footer and its "key"
                // the notice. An empty or null result leaves both unset.
                ArrayList<HashMap<String, String>> notices = TaskRecordRepo.getTaskRecordMaps(19);
                if (notices != null && notices.size() > 0) {
                    HashMap<String, String> notice = notices.get(0);
                    rechargeState.setFooter(StringUtils.safeString(notice.get("value")));
                    rechargeState.setNotice(StringUtils.safeString(notice.get("key")));
                }
                if (isFirst) {
                    rechargeState.setDefaultGoods(goods);
                    if (callback != null) {
                        callback.onItemSelected(rechargeState);
                    }
                    isFirst = false;
                }
                rechargeStateLists.add(rechargeState);
            }
        }
    }

    /**
     * Builds the channel-block row for the chosen channel. It carries the whole channel list so
     * the block can draw every channel, not just the chosen one.
     */
    public void addChannelItem(List<RechargeState> rechargeStateLists, List<RechargeInfoBean> infoList, RechargeInfoBean itemInfo) {
        RechargeState rechargeState = new RechargeState();
        rechargeState.setItemType(ITEM_TYPE.TYPE_CHANNEL);
        // The same record lookup as in populateGoods; a non-empty key here makes the channel row
        // show its retry button.
        ArrayList<HashMap<String, String>> notices = TaskRecordRepo.getTaskRecordMaps(19);
        if (notices != null && notices.size() > 0) {
            HashMap<String, String> notice = notices.get(0);
            rechargeState.setFooter(StringUtils.safeString(notice.get("value")));
            rechargeState.setNotice(StringUtils.safeString(notice.get("key")));
        }
        rechargeState.setSelectedInfo(itemInfo);
        rechargeState.setBalanceText(itemInfo.getIconUrl());
        rechargeState.setUserId(itemInfo.getSubscript());
        rechargeState.setSubtitle(itemInfo.getDisplayName());
        rechargeState.setCurrency(itemInfo.getName());
        rechargeState.setDescription(itemInfo.getDescription());
        rechargeState.setRechargeType(itemInfo.getSupportProxyType());
        rechargeState.setGoodsList(itemInfo.getRechargeGoods());
        rechargeState.setInfoList(infoList);
        rechargeStateLists.add(rechargeState);
    }


    /**
     * Appends only; the caller must notify the adapter for the rows to appear.
     */
    public void addItems(List<RechargeState> rechargeStateLists) {
        items.addAll(rechargeStateLists);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * Does not notify; callers refresh the adapter themselves.
     */
    public void clearItems() {
        this.items.clear();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<RechargeState> getItems() {
        return items;
    }

    /**
     * Changes only the stored index; the channel highlight moves on the next bind of the channel
     * row.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 确认按钮
     */
    public static class ItemConfirmViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionView;
        private TextView agreementView;
        private TextView confirmButton;
        private TextView retryButton;
        private TextView questionView;

        /**
         * Looks up the confirm row's views once so binding can reuse them.
         */
        public ItemConfirmViewHolder(View itemView) {
            super(itemView);
            confirmButton = itemView.findViewById(R.id.tv_confirm);
            retryButton = itemView.findViewById(R.id.tv_retry_pay);
            descriptionView = itemView.findViewById(R.id.tv_description);
            agreementView = itemView.findViewById(R.id.tv_agreement);
            questionView = itemView.findViewById(R.id.tv_question);
        }
    }

    /**
     * Holds the views of one goods tile: label, amounts, symbol, struck-through original amount,
     * two extra amount texts and the icon.
     */
    public static class ItemContentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private TextView labelView;
        private TextView amountView;
        private TextView amountSymbolView;
        private TextView originalAmountView;
        private TextView cybAmountView;
        private TextView gbAmountView;
        private ImageView amountIconView;

        public ItemContentViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.rl_content);
            labelView = itemView.findViewById(R.id.tv_label);
            amountView = itemView.findViewById(R.id.tv_amount);
            amountSymbolView = itemView.findViewById(R.id.tv_amount_symbol);
            originalAmountView = itemView.findViewById(R.id.tv_original_amount);
            cybAmountView = itemView.findViewById(R.id.tv_cyb_amount);
            gbAmountView = itemView.findViewById(R.id.tv_gb_amount);
            amountIconView = itemView.findViewById(R.id.iv_icon_amount);
        }
    }

    /**
     * Holds the views of the item_recharge_pay_channel layout: a label image, a content area, a
     * channel icon and a channel name.
     */
    public static class PayChannelViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView labelImage;
        private RelativeLayout contentLayout;
        private ImageView channelIcon;
        private TextView channelNameView;

        public PayChannelViewHolder(View itemView) {
            super(itemView);
            labelImage = itemView.findViewById(R.id.iv_label);
            contentLayout = itemView.findViewById(R.id.rl_content);
            channelIcon = itemView.findViewById(R.id.iv_pay_channel);
            channelNameView = itemView.findViewById(R.id.tv_pay_channel);
        }
    }

    /**
     * Holds the single text view of the header row that shows the coin count.
     */
    public static class ItemDivisionViewHolder extends RecyclerView.ViewHolder {
        private TextView jingbiView;

        public ItemDivisionViewHolder(View itemView) {
            super(itemView);
            jingbiView = itemView.findViewById(R.id.tv_jingbi);
        }
    }

    /**
     * Holds the channel block: a container that receives one inflated cell per channel, plus more,
     * retry, description and question views.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView retryButton;
        private TextView descriptionView;
        private TextView questionView;
        private LinearLayout channelContainer;
        private View moreButton;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelContainer = itemView.findViewById(R.id.ll_pay_channel);
            moreButton = itemView.findViewById(R.id.tv_pay_channel_more);
            retryButton = itemView.findViewById(R.id.tv_retry_pay);
            descriptionView = itemView.findViewById(R.id.tv_description);
            questionView = itemView.findViewById(R.id.tv_question);
        }
    }

    // 三列排列，按商品序号所在的列设置边距
    private void applyItemMargins(int position, View contentLayout) {
        // Tiles sit in three columns, and the column is the goods position modulo 3. Position 3
        // gives 0 (left column: space_10 on the left, space_3 on the right), position 4 gives 1
        // (middle column: space_7 on both sides), and position 5 gives 2 (mirror of the left
        // column). The top margin is always space_10 and the bottom 0. The cast requires
        // rl_content to be the item's root view inside the RecyclerView.
        RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) contentLayout.getLayoutParams();
        int horizontalSpace = context.getResources().getDimensionPixelSize(com.mangax.pay.R.dimen.space_10);
        int verticalSpace = context.getResources().getDimensionPixelSize(com.mangax.pay.R.dimen.space_7);
        int verticalSpace1 = context.getResources().getDimensionPixelSize(com.mangax.pay.R.dimen.space_3);
        if (items.get(position).getBalance() % 3 == 0) {
            layout.setMargins(horizontalSpace, horizontalSpace, verticalSpace1, 0);
            contentLayout.setLayoutParams(layout);
        } else if (items.get(position).getBalance() % 3 == 1) {
            layout.setMargins(verticalSpace, horizontalSpace, verticalSpace, 0);
            contentLayout.setLayoutParams(layout);
        } else {
            layout.setMargins(verticalSpace1, horizontalSpace, horizontalSpace, 0);
            contentLayout.setLayoutParams(layout);
        }
    }

    /**
     * onItemSelected comes from binding the highlighted tile, tile taps and populateGoods.
     * onConfirm comes from the confirm button, and onRetry from either retry button.
     */
    public interface OnRechargeActionListener {
        void onItemSelected(RechargeState itemInfo);

        void onConfirm(RechargeState itemInfo);

        void onRetry(RechargeState itemInfo);
    }

    /**
     * Tappable part of the question text. It opens the native feedback screen when there is no
     * global config or the H5 page flag is 0 or less, and otherwise opens the web screen at the
     * configured feedback URL.
     */
    class FeedbackSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent;
            GlobalConfigBean configBean = (GlobalConfigBean) ConfigStore.getGlobalConfig();
            if (configBean == null) {
                intent = new Intent(context, FeedbackActivity.class);
            } else {
                int isPageReady = configBean.getOpinionConfig().getIsH5PageReady();
                String h5WebUrl = StringUtils.safeString(configBean.getOpinionConfig().getH5PageUrl());
                if (isPageReady <= 0) {
                    intent = new Intent(context, FeedbackActivity.class);
                } else {
                    intent = new Intent(context, MHRWebActivity.class);
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_FEEDBACK);
                    intent.putExtra("webAdUrl", h5WebUrl);
                }
            }
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setAntiAlias(true);
            ds.setFakeBoldText(true);
            ds.setColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_black));
        }
    }

    /**
     * Set this before rows are bound so the highlighted tile's bind and populateGoods can report
     * selections.
     */
    public void setCallback(OnRechargeActionListener callback) {
        this.callback = callback;
    }

    /**
     * Takes effect on the next bind of the confirm and channel rows.
     */
    public void setForceShowAction(boolean forceShowAction) {
        this.forceShowAction = forceShowAction;
    }

    /**
     * Takes effect on the next bind of the header row.
     */
    public void setCoinCount(String coinCount) {
        this.coinCount = coinCount;
    }
}
