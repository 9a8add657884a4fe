/*
 * Renders the VIP purchase header: a row of payment channels, the goods offered by the selected
 * channel, an optional activity text, a link that opens a web page, and a control for re-querying
 * a pending payment. bind decides from a stored preference whether to show only the recently paid
 * channel, and bindInternal then rebuilds the channel rows and picks one. addCostViews rebuilds
 * that channel's goods rows and restores a goods choice. The selected channel and goods positions
 * are kept on the MyVipEntity so a rebuild can restore them, and every goods selection is reported
 * through PayCallback. setPayParams has to run before a bind for the retry control to appear.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetVipOpenPayInfoBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.MyVipEntity;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyVipPayChannelViewHolder extends RecyclerView.ViewHolder {
    private TextView contextView;
    private TextView activityView;//活动描述
    private TextView tryAgainView;//查询支付结果
    private ProgressBar progressBar;
    private LinearLayout costContainer;
    private LinearLayout channelContainer;
    private View moreView;

    private PayCallback listener;
    /**
     * Channel rows in the order they were added, rebuilt on each full bind; positions here match
     * indexes in channels only when every channel is shown.
     */
    private ArrayList<View> channelViews = null;
    /**
     * Goods rows of the currently selected channel, replaced whenever addCostViews runs.
     */
    private ArrayList<View> costViews = null;
    private ImageLoader mImageLoader;
    /**
     * Pending payment identifiers from setPayParams; the retry control is shown only when both are
     * non-empty.
     */
    private String payOrderId, payType;
    /**
     * Last entity that completed a rebuild, used by the skip check in bindInternal; click handlers
     * write the selected channel and goods positions back onto it.
     */
    private MyVipEntity entity;

    public MyVipPayChannelViewHolder(View headerView) {
        super(headerView);
        mImageLoader = ImageLoader.getInstance();
        headerView.setBackgroundColor(Color.parseColor("#ffdc52"));
        contextView = (TextView) headerView.findViewById(R.id.tv_context);
        activityView = (TextView) headerView.findViewById(R.id.tv_activity_description);
        tryAgainView = (TextView) headerView.findViewById(R.id.tv_tryagin_vip_pay);
        progressBar = (ProgressBar) headerView.findViewById(R.id.tryagin_progressbar);
        costContainer = (LinearLayout) headerView.findViewById(R.id.ll_pay_cost);
        channelContainer = (LinearLayout) headerView.findViewById(R.id.ll_pay_channel);
        moreView = headerView.findViewById(R.id.tv_pay_channel_more);
        // Paint.setFlags replaces every flag with underline alone, so anti-aliasing has to be
        // switched back on in the next line.
        contextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contextView.getPaint().setAntiAlias(true);
    }

    /**
     * Recent-channel mode is turned on whenever the stored recently-paid channel name is
     * non-empty.
     */
    public void bind(MyVipEntity entity, ArrayList<GetVipOpenPayInfoBean.VipOpenPayChannelDto> channels, String webUrl, PayCallback listener) {
        boolean flag = false;
        if (!StringUtils.isEmpty(ConfigStore.getStringPref("vip_recently_paid_config"))) {
            flag = true;
        }
        bindInternal(entity, channels, webUrl, listener, flag);

    }

    /**
     * @param cacheFlag 显示近期支付方式
     */
    public void bindInternal(MyVipEntity entity, ArrayList<GetVipOpenPayInfoBean.VipOpenPayChannelDto> channels, String webUrl, PayCallback listener, boolean cacheFlag) {
        // The rebuild is skipped only when the same entity is bound again in recent-channel mode;
        // a null or different previous entity, or a full-list request, always rebuilds.
        if (this.entity == null || !this.entity.equals(entity) || !cacheFlag) {
            //显示近期支付方式
            if (cacheFlag) {
                // With more than one channel, tapping the more control rebinds with cacheFlag
                // false, which shows every channel and also bypasses the skip check above.
                if (!StringUtils.isEmptyList(channels) && channels.size() > 1) {
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindInternal(entity, channels, webUrl, listener, false);
                        }
                    });
                } else {
                    moreView.setVisibility(View.GONE);
                }
            } else {
                moreView.setVisibility(View.GONE);
            }

            //刷新支付结果
            if (StringUtils.isEmpty(payOrderId) || StringUtils.isEmpty(payType)) {
                tryAgainView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                tryAgainView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tryAgainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTryAgainLoading();
                        // The listener field is read at tap time, so this sees the callback stored
                        // further below even though the click handler is attached first.
                        if (MyVipPayChannelViewHolder.this.listener != null) {
                            MyVipPayChannelViewHolder.this.listener.onQueryPayResult(payOrderId, payType);
                        }
                    }
                });
            }

            contextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), MHRWebActivity.class);
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_PAGE_TITLE);
                    intent.putExtra("webAdUrl", webUrl);
                    itemView.getContext().startActivity(intent);
                }
            });

            // Returning here leaves this.entity and this.listener unchanged, so the skip check
            // cannot match this entity on the next bind, while the controls above stay configured.
            if (StringUtils.isEmptyList(channels)) {
                return;
            }

            this.entity = entity;
            this.listener = listener;
            // Old rows are dropped and both row lists replaced before any row is added, because
            // addChannelView and addCostViews append to them.
            channelContainer.removeAllViews();
            channelViews = new ArrayList<>();
            costContainer.removeAllViews();
            costViews = new ArrayList<>();
            activityView.setVisibility(View.GONE);
            String name = ConfigStore.getStringPref("vip_recently_paid_config");

            // With a stored name, recent-channel mode adds only the first channel whose name
            // matches it; if none matches, no channel row is added and no goods are shown.
            if (cacheFlag && !StringUtils.isBlank(name)) {
                for (int i = 0; i < channels.size(); i++) {
                    GetVipOpenPayInfoBean.VipOpenPayChannelDto channelDto = channels.get(i);
                    if (channelDto != null && name.equals(channelDto.getName())) {
                        addChannelView(cacheFlag, i, channelDto, channels);
                        break;
                    }
                }
            } else {
                // In recent-channel mode with a blank stored name, addChannelView returns true for
                // the first channel and the loop stops there; in full mode it returns false and
                // every channel is added.
                for (int i = 0; i < channels.size(); i++) {
                    if (addChannelView(cacheFlag, i, channels.get(i), channels)) {
                        break;
                    }
                }
            }

            // A saved channel position is reused only if it indexes into channels; otherwise the
            // first channel is chosen.
            int selectPostion = 0;
            if (entity != null && entity.getSelectChannelPosition() < channels.size() && entity.getSelectChannelPosition() >= 0) {
                selectPostion = entity.getSelectChannelPosition();
            }
            //支付方式选中
            if (StringUtils.isValidIndex(selectPostion, channelViews.size())) {
                View channelView = channelViews.get(selectPostion);
                channelView.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.bg_my_vip_pay_channel_select);
                channelView.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                addCostViews(channels.get(selectPostion).getVipOpenGoods(), channels.get(selectPostion));
            } else {
                if (!StringUtils.isEmptyList(channelViews)) {
                    View channelView = channelViews.get(0);
                    channelView.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.bg_my_vip_pay_channel_select);
                    channelView.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                    addCostViews(channels.get(selectPostion).getVipOpenGoods(), channels.get(selectPostion));
                }
            }
        }
    }

    /**
     * Inflates one channel row, tags it with the channel's index in channels, wires its click and
     * appends it to channelViews and channelContainer. It returns true only in recent-channel
     * mode, where it also shows this channel's activity text and saves index as the selected
     * channel, which makes the caller's loop stop.
     */
    private boolean addChannelView(boolean cacheFlag, int index, final GetVipOpenPayInfoBean.VipOpenPayChannelDto channelDto,
                                   final ArrayList<GetVipOpenPayInfoBean.VipOpenPayChannelDto> channels) {
        View channelView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.my_vip_channel_layout, null);
        RelativeLayout rootView = channelView.findViewById(R.id.rl_root);
        RecycledImageView icon = channelView.findViewById(com.brinotor.R.id.icon);
        TextView contentView = channelView.findViewById(R.id.tv_content);
        TextView content1View = channelView.findViewById(R.id.tv_content_1);
        TextView subContentView = channelView.findViewById(R.id.tv_sub_content);
        ImageView seleceView = channelView.findViewById(R.id.iv_select);
        channelView.setTag(index);
        rootView.setBackgroundResource(R.drawable.bg_my_vip_pay);
        //icon
        if (!StringUtils.isEmpty(channelDto.getIconUrl())) {
            mImageLoader.displayImage(StringUtils.safeString(channelDto.getIconUrl()), icon, ImageOptions.getBlankOptions());
        } else if ("alipay".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_alipay);
        } else if ("paypal".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_paypal);
        } else if ("mycard".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_mycard);
        } else if ("onepaid-sqcode".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_onepaid_sqcode);
        } else if ("onepaid-sqbarcode".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_onepaid_sqbarcode);
        } else if ("onepaid-netatm".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_onepaid_netatm);
        } else if ("onepaid-etatm".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_onepaid_etatm);
        } else if ("onepaid-credit".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_onepaid_credit);
        } else if ("wxpay".equals(channelDto.getName())) {
            icon.setImageResource(R.mipmap.icon_wxpay);
        } else {
            icon.setImageBitmap(null);
        }
        //name
        contentView.setText(StringUtils.safeString(channelDto.getDisplayName()));
        // Without a description, the name moves to the single-line tv_content_1 view and the
        // name/description pair is hidden; with one, the name and description fill the pair.
        if (StringUtils.isBlank(channelDto.getChannelDescription())) {
            subContentView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            content1View.setVisibility(View.VISIBLE);
            content1View.setText(StringUtils.safeString(channelDto.getDisplayName()));
        } else {
            contentView.setVisibility(View.VISIBLE);
            subContentView.setVisibility(View.VISIBLE);
            content1View.setVisibility(View.GONE);
            subContentView.setText(StringUtils.safeString(channelDto.getChannelDescription()));
        }
        //select
        seleceView.setVisibility(View.GONE);
        channelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectChannelView(view);
                // The tag is the channel's index in channels, so the goods come from the tapped
                // channel even when it is the only row shown.
                int postion = Integer.valueOf(view.getTag().toString());
                // The stored position lets a later rebuild select this channel again.
                entity.setSelectChannelPosition(postion);
                addCostViews(channels.get(postion).getVipOpenGoods(), channelDto);
            }
        });
        channelViews.add(channelView);
        channelContainer.addView(channelView);
        if (cacheFlag) {
            if (StringUtils.isBlank(channelDto.getActivityDescription())) {
                activityView.setVisibility(View.GONE);
            } else {
                activityView.setVisibility(View.VISIBLE);
                activityView.setText(StringUtils.safeString(channelDto.getActivityDescription()));
            }
            entity.setSelectChannelPosition(index);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets every row to the unselected background with its check icon hidden, then marks the
     * given view; callers pass a row taken from channelViews.
     */
    private void selectChannelView(View view) {
        if (StringUtils.isEmptyList(channelViews)) {
            return;
        }
        RelativeLayout rootView;
        ImageView selectView;
        for (View channelView : channelViews) {
            rootView = channelView.findViewById(R.id.rl_root);
            selectView = channelView.findViewById(R.id.iv_select);
            rootView.setBackgroundResource(R.drawable.bg_my_vip_pay);
            selectView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.bg_my_vip_pay_channel_select);
        view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
    }

    /**
     * Same reset-then-mark pattern for goods rows, changing only the background.
     */
    private void selectCostView(View view) {
        if (StringUtils.isEmptyList(costViews)) {
            return;
        }
        for (View costView : costViews) {
            ((RelativeLayout) costView.findViewById(R.id.rl_root)).setBackgroundResource(R.drawable.bg_my_vip_pay);
        }
        view.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.bg_my_vip_pay_cost_select);
    }

    /**
     * Rebuilds the goods rows for one channel and restores a choice among them. The channel's
     * activity text replaces whatever was shown, and a null channel leaves it unchanged. An empty
     * goods list adds nothing, so the rows stay cleared and the listener is not called.
     */
    private void addCostViews(final ArrayList<GetVipOpenPayInfoBean.VipOpenPayChannelDto.VipOpenGoodsDto> goods,
                              final GetVipOpenPayInfoBean.VipOpenPayChannelDto channel) {
        costViews = new ArrayList<>();
        costContainer.removeAllViews();

        if (channel != null) {
            //活动描述
            if (StringUtils.isBlank(channel.getActivityDescription())) {
                activityView.setVisibility(View.GONE);
            } else {
                activityView.setVisibility(View.VISIBLE);
                activityView.setText(StringUtils.safeString(channel.getActivityDescription()));
            }
        }

        if (!StringUtils.isEmptyList(goods) && itemView.getContext() != null) {
            int postion = 0;
            for (GetVipOpenPayInfoBean.VipOpenPayChannelDto.VipOpenGoodsDto goodsDto : goods) {
                View costView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.my_vip_cost_layout, null);
                LinearLayout labelContainer = costView.findViewById(R.id.ll_tag);
                RelativeLayout rootView = costView.findViewById(R.id.rl_root);
                TextView titleView = costView.findViewById(R.id.tv_content);
                TextView subTitleView = costView.findViewById(R.id.tv_sub_content);
                TextView nowCostView = costView.findViewById(R.id.tv_now_cost);
                TextView oriCostView = costView.findViewById(R.id.tv_ori_cost);
                oriCostView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The tag is this row's index in goods, which the click handler uses to look up
                // the item.
                costView.setTag(postion);
                postion++;
                rootView.setBackgroundResource(R.drawable.bg_my_vip_pay);
                titleView.setText(StringUtils.safeString(goodsDto.getGoodsName()));
                subTitleView.setText(StringUtils.safeString(goodsDto.getGoodsDescription()));
                oriCostView.setText(StringUtils.safeString(goodsDto.getOriginalAmountText()));
                nowCostView.setText(StringUtils.safeString(goodsDto.getAmountText()));
                if (!StringUtils.isEmptyList(goodsDto.getTags())) {
                    for (String text : goodsDto.getTags()) {
                        TextView labelView = new TextView(itemView.getContext());
                        labelView.setText(StringUtils.safeString(text));
                        // One label per tag string is built in code and added left to right to
                        // labelContainer, sized and spaced with dimensions from com.mangax.pay.R.
                        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.text_size_10));
                        labelView.setTextColor(itemView.getResources().getColor(R.color.color_white));
                        labelView.setGravity(Gravity.CENTER);
                        int paddingX = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5);
                        labelView.setPadding(paddingX, 0, paddingX, 0);
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        labelParams.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0, 0, 0);
                        labelView.setLayoutParams(labelParams);
                        labelView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_my_vip_tag));
                        labelContainer.addView(labelView);
                    }
                }
                costContainer.addView(costView);
                costViews.add(costView);
                costView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectCostView(view);
                        int position = Integer.valueOf(view.getTag().toString());
                        // The tap reports the goods item and the channel captured when this list
                        // was built, then records the position for later rebuilds.
                        if (listener != null) {
                            listener.onGoodsSelected(goods.get(position), channel);
                        }
                        entity.setSelectCostPosition(position);
                    }
                });
            }
            // A saved goods position carries over between channels if it still fits. Example:
            // position 2 is saved and then a channel with two goods is picked, so 2 is out of
            // range and item 0 is selected instead.
            int selectCostPosition = 0;
            if (entity != null && entity.getSelectCostPosition() < goods.size() && entity.getSelectCostPosition() >= 0) {
                selectCostPosition = entity.getSelectCostPosition();
            }
            if (StringUtils.isValidIndex(selectCostPosition, goods.size())) {
                costViews.get(selectCostPosition).findViewById(R.id.rl_root).setBackgroundResource(R.drawable.bg_my_vip_pay_cost_select);
                // The listener hears about this default choice on every rebuild, so it learns the
                // current goods without a tap.
                if (listener != null) {
                    listener.onGoodsSelected(goods.get(selectCostPosition), channel);
                }
            }
        }
    }

    /**
     * 记录刷新状态的支付参数
     */
    public void setPayParams(String payOrderId, String payType) {
        // The values are only stored; the retry control changes at the next bindInternal rebuild,
        // which a repeated recent-channel bind with the same entity skips.
        this.payOrderId = payOrderId;
        this.payType = payType;
    }

    /**
     * 刷新中
     */
    public void showTryAgainLoading() {
        // Both drawables are swapped so the loading art shows in either indeterminate or
        // determinate mode; the retry tap calls this before querying.
        progressBar.setIndeterminateDrawable(progressBar.getContext().getResources().getDrawable(R.drawable.b_tryagin_vip_progress));
        progressBar.setProgressDrawable(progressBar.getContext().getResources().getDrawable(R.drawable.b_tryagin_vip_progress));
    }

    /**
     * 刷新
     */
    public void showTryAgainIdle() {
        // Puts the static retry icon back in both drawable slots, undoing showTryAgainLoading.
        progressBar.setIndeterminateDrawable(progressBar.getContext().getResources().getDrawable(R.mipmap.icon_tryagin_vip_pay));
        progressBar.setProgressDrawable(progressBar.getContext().getResources().getDrawable(R.mipmap.icon_tryagin_vip_pay));
    }

    /**
     * onGoodsSelected fires on each goods tap and after each goods list rebuild with the default
     * choice; onQueryPayResult fires on each retry tap.
     */
    public interface PayCallback {
        void onGoodsSelected(GetVipOpenPayInfoBean.VipOpenPayChannelDto.VipOpenGoodsDto goods, GetVipOpenPayInfoBean.VipOpenPayChannelDto channel);

        void onQueryPayResult(String payOrderId, String payType);
    }
}
