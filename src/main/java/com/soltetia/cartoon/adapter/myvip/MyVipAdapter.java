/*
 * Builds the VIP page as one RecyclerView list of mixed rows. Each MyVipEntity reports a view
 * type, which onCreateViewHolder matches against ITEM_TYPE ordinals to inflate a layout and
 * holder. onBindViewHolder then chooses the entity fields to pass by checking the holder's class.
 * The user name, avatar URL and pay callback are adapter-wide state handed to every pay-channel
 * row at bind time. Only setUserInfo notifies the view; after list changes the caller must notify
 * it.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.entity.MyVipEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

public class MyVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for all rows, where list index equals adapter position; it is created here and
     * never reassigned, so it is not null before the first addEntities.
     */
    private List<MyVipEntity> entities = new ArrayList<>();
    /**
     * Kept only for pay-channel rows, which get it along with the avatar URL on each bind.
     */
    private String userName;
    private String userAvatarUrl;
    private MyVipPayChannelViewHolder.PayCallback channelListener;

    /**
     * The entity's getViewType value must equal an ITEM_TYPE ordinal, since onCreateViewHolder
     * compares against ordinals; for example a title entity must report 2, the ordinal of
     * TYPE_TITLE.
     */
    @Override
    public int getItemViewType(int position) {
        return entities.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reordering or inserting ITEM_TYPE constants shifts these ordinals, so existing entity
        // view types would then map to different layouts.
        if (viewType == ITEM_TYPE.TYPE_USER.ordinal()) {
            return new MyVipHeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_head, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_PAY_CHANNEL.ordinal()) {
            return new MyVipPayChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_pay_channel, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_TITLE.ordinal()) {
            return new MyVipTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_layout_title, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_CODE_EXCHANGE.ordinal()) {
            return new MyVipExchangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_exchange_layout, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_COLUMN_NAMES.ordinal()) {
            return new MyVipColumNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_column_name_layout, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_DATA_ROWS.ordinal()) {
            return new MyVipDataRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_data_row_layout, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_PRIVILEGE_ITEM.ordinal()) {
            return new MyVipPrivilegeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_privilege_layout, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_MANGA_LIST.ordinal()) {
            return new MyVipMangaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_manga_layout, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_PROTOCOL.ordinal()) {
            return new MyVipProtocolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_protocol_layout, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_TOPIC.ordinal()) {
            return new MyVipTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_topic_layout, parent, false));
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by view type, and each branch reads only the
        // entity fields its row uses.
        if (holder instanceof MyVipPayChannelViewHolder) {
            ((MyVipPayChannelViewHolder) holder).setPayParams(userName, userAvatarUrl);
            ((MyVipPayChannelViewHolder) holder).bind(entities.get(position), entities.get(position).getChannels(), entities.get(position).getHelpPageUrl(), channelListener);
        } else if (holder instanceof MyVipExchangeViewHolder) {
            ((MyVipExchangeViewHolder) holder).bindExchangeUrl(entities.get(position).getCodeExchangePageUrl());
        } else if (holder instanceof MyVipTitleViewHolder) {
            ((MyVipTitleViewHolder) holder).bind(entities.get(position).getTitle(), entities.get(position).getWhiteSpaceHeight());
        } else if (holder instanceof MyVipColumNameViewHolder) {
            ((MyVipColumNameViewHolder) holder).bindColumnNames(entities.get(position).getColumnNames());
        } else if (holder instanceof MyVipDataRowViewHolder) {
            ((MyVipDataRowViewHolder) holder).bindDataRow(entities.get(position).getDataRows());
        } else if (holder instanceof MyVipPrivilegeViewHolder) {
            ((MyVipPrivilegeViewHolder) holder).bind(entities.get(position).getPrivilegeItem());
        } else if (holder instanceof MyVipHeadViewHolder) {
            ((MyVipHeadViewHolder) holder).bind(entities.get(position).getVipGrowInfo(), entities.get(position).getVipInfo());
        } else if (holder instanceof MyVipMangaViewHolder) {
            ((MyVipMangaViewHolder) holder).bind(entities.get(position).getTitle(), entities.get(position).getVipMangas(), entities.get(position));
        } else if (holder instanceof MyVipProtocolViewHolder) {
            ((MyVipProtocolViewHolder) holder).bindClickListeners();
        } else if (holder instanceof MyVipTopicViewHolder) {
            ((MyVipTopicViewHolder) holder).bind(entities.get(position).getTopics());
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    /**
     * Appends after the existing rows without notifying the RecyclerView, so new rows appear only
     * after the caller notifies the adapter; a null list is ignored.
     */
    public void addEntities(List<MyVipEntity> entities) {
        if (entities == null) {
            return;
        }
        this.entities.addAll(entities);
    }

    /**
     * Also does not notify, so old rows stay on screen until the caller notifies the adapter.
     */
    public void clearEntities() {
        entities.clear();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it change the
     * rows directly.
     */
    public List<MyVipEntity> getEntities() {
        return entities;
    }

    /**
     * Stored and passed to pay-channel rows on each bind, so rows bound before this call get the
     * new callback only once they are rebound.
     */
    public void setChannelListener(MyVipPayChannelViewHolder.PayCallback channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Each constant's ordinal is the int view type used by getItemViewType and onCreateViewHolder,
     * so declaration order is part of the contract with MyVipEntity.
     */
    public enum ITEM_TYPE {
        TYPE_USER,//第1个，用户信息
        TYPE_PAY_CHANNEL,//第2个，支付渠道
        TYPE_TITLE,//标题
        TYPE_CODE_EXCHANGE,//兑换码兑换的入口
        TYPE_COLUMN_NAMES,//特权列表的表头
        TYPE_DATA_ROWS,//特权列表的数据行
        TYPE_PRIVILEGE_ITEM,//特权项
        TYPE_MANGA_LIST,//VIP漫画列表
        TYPE_PROTOCOL,//协议
        TYPE_TOPIC;//专题
    }


    /**
     * Notifies the whole data set so pay-channel rows already on screen rebind with the new name
     * and avatar.
     */
    public void setUserInfo(String userName, String userAvatarUrl) {
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;

        notifyDataSetChanged();
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }
}
