/*
 * Binds one game row: icon, title, introduction, a set of type labels, and a block of gift-packet
 * rows, with taps leading to a game page or web page and to packet details. convertItem resets the
 * row's fixed views, then rebuilds the labels and packet rows from the entity on every bind,
 * calling createPacketItemView once per packet row. Only three packets are shown until the "more"
 * row is tapped. That tap sets the entity's isItemMore flag, so the expanded state survives later
 * binds, and appends the remaining packets by reading the list from index 3.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.EventTracker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.game.GameDetailActivity;
import com.soltetia.cartoon.activities.game.GamePacketDetailActivity;
import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.SimpleItemAdapter;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.entity.GamePacketEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

public class GameCenterErectionAdapter2 extends SimpleItemAdapter<GameCenterErectionItemEntity> {

    @Override
    protected int getLayoutId() {
        return R.layout.lv_game_packet_item;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, final GameCenterErectionItemEntity entity, int position) {

        View mInclude = holder.findView(R.id.include_game_item);
        SimpleDraweeView mLeftHead = (SimpleDraweeView) holder.findView(R.id.iv_left_head);
        TextView mTitle = (TextView) holder.findView(R.id.tv_game_title);
        TextView mContent = (TextView) holder.findView(R.id.tv_game_content);
        LinearLayout llGameItem = (LinearLayout) holder.findView(R.id.layout_game_ll);
        BaseLabelledLayout mGameType = (BaseLabelledLayout) holder.findView(R.id.layout_game_label);
        mGameType.setIsLineFeed(true);
        // The label layout's usable width is the screen width minus the space_100 dimension.
        mGameType.setOccupyWidth(ManhuarenApplication.getScreenWidth() - (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_100));
        Button mErection = (Button) holder.findView(R.id.btn_game_erection);
        TextView addPeopleNum = (TextView) holder.findView(R.id.add_people_num);
        View mLine = holder.findView(R.id.v_line);
        ImageView mDotted = (ImageView) holder.findView(R.id.iv_dotted);
        LinearLayout packetCenterLayout = (LinearLayout) holder.findView(R.id.ll_packet_center);
        ImageView mArrow = (ImageView) holder.findView(R.id.iv_arrow);

        // Visibility and padding are set before the null check, so every bound row gets the same
        // layout. mErection is INVISIBLE and keeps its space, while addPeopleNum is GONE and takes
        // none.
        mDotted.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.VISIBLE);
        addPeopleNum.setVisibility(View.GONE);
        mErection.setVisibility(View.INVISIBLE);

        mTitle.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        mContent.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        llGameItem.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
        // Nothing below runs for a null entity, so texts, labels, packet rows and the click
        // listener are left as they were.
        if (entity == null) {
            return;
        }
        String iconUrl = entity.getGameHeadIcon();
        mLeftHead.setImageURI(Uri.parse(iconUrl));
        mTitle.setText(entity.getGameName());
        mTitle.setSelected(true);
        mContent.setText(entity.getGameIntroduction());
        // The holder is reused across items, so without clearing, each bind would append another
        // copy of the labels.
        mGameType.removeAllViews();
        if (!CommonUtils.isEmptyList(entity.getGameType())) {
            // 添加label,label为空不显示标签
            for (int j = 0; j < entity.getGameType().size(); j++) {
                // Null and empty strings are skipped, so a type list such as ["RPG", "", null]
                // yields exactly one label.
                if (entity.getGameType().get(j) == null) {
                    continue;
                }
                if (CommonUtils.isEmpty(entity.getGameType().get(j))) {
                    continue;
                }
                // Inflating with a null parent leaves the view with no layout params, which is why
                // the fallback below creates MarginLayoutParams. Each label then gets a right
                // margin of space_5 and horizontal padding of space_2.
                TextView labelView = (TextView) LayoutInflater.from(holder.getContext()).inflate(R.layout.view_game_center_text, null); // 要添加的布局文件
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
                if (mlp == null) {
                    mlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                }
                mlp.width = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
                mlp.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
                mlp.setMargins(0, 0, (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0);
                labelView.setLayoutParams(mlp);
                labelView.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0, (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_2), 0);
                labelView.setText(entity.getGameType().get(j));
                mGameType.addView(labelView);
            }
        }
        // A new listener is set on each bind and captures the entity bound now, so a recycled row
        // opens the game it currently shows.
        mInclude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Jump type 0 opens the native detail screen keyed by gameId. Any other value
                // opens the web activity in ad mode, with the entity's jump URL and the game name
                // as title.
                if (entity.getJumpType() == 0) {
                    intent = new Intent(holder.getContext(), GameDetailActivity.class);
                    intent.putExtra("gameId", entity.getGameId());
                } else {
                    intent = new Intent(holder.getContext(), MHRWebActivity.class);//加载广告
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                    intent.putExtra("webAdUrl", entity.getJumpUrl());
                    intent.putExtra("webTitle", entity.getGameName());
                }
                holder.getContext().startActivity(intent);

                EventTracker.onGameItemClick(holder.getContext(), entity.getGameName());
            }
        });
        // 礼包信息
        packetCenterLayout.removeAllViews();
        // The packet container was emptied just above for the same reuse reason as the labels. An
        // empty list leaves it empty, with no more row.
        if (!CommonUtils.isEmptyList(entity.getPacketList())) {
            final List<GamePacketEntity> moreData = new ArrayList<>();
            // max is the last inline index and the test is k > max, so indices 0 to 2 are drawn
            // inline. With 5 packets, 0–2 are drawn now and 3 and 4 go to moreData. Once
            // isItemMore is set, max equals the size and every packet is drawn inline.
            int max = 2;
            if (entity.isItemMore()) {
                max = entity.getPacketList().size();
            }
            for (int k = 0; k < entity.getPacketList().size(); k++) {
                if (k > max) {
                    moreData.add(entity.getPacketList().get(k));
                } else {
                    // moreItemSize 0 tells createPacketItemView to read packet k directly and to
                    // treat the list's last index as the row that shows the divider.
                    View mItemView = createPacketItemView(holder, entity, k, 0);
                    packetCenterLayout.addView(mItemView);
                }
            }
            // This condition holds in exactly the cases where moreData is non-empty: more than
            // three packets while the list is still collapsed.
            if (entity.getPacketList().size() > 3 && !entity.isItemMore()) {
                // 显示更多礼包按钮
                final View mMore = LayoutInflater.from(holder.getContext()).inflate(R.layout.view_game_packet_more, null);
                TextView packetMore = (TextView) mMore.findViewById(R.id.tv_look_more);
                // 更多
                packetMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored on the entity, not the view, so later binds of this
                        // item draw every packet inline and skip the more row.
                        entity.setIsItemMore(true);
                        packetCenterLayout.removeView(mMore);
                        for (int i = 0; i < moreData.size(); i++) {
                            // Only moreData's size is used here; each row is read again from the
                            // entity's list at index i + 3. For 5 packets, i = 0 and 1 read
                            // indices 3 and 4, and the divider goes on i = 1.
                            View mItemView = createPacketItemView(holder, entity, i, moreData.size());
                            packetCenterLayout.addView(mItemView);
                        }
                    }
                });
                packetCenterLayout.addView(mMore);
            }
        }
    }

    /**
     * Builds one packet row from a freshly inflated layout and returns it unattached for the
     * caller to add. k is the row's position in the current pass. moreItemSize is 0 for inline
     * rows, or the count of rows appended by the more tap.
     */
    @NonNull
    private View createPacketItemView(final CommonViewHolder holder, GameCenterErectionItemEntity entity, int k, int moreItemSize) {
        LayoutInflater inflater = LayoutInflater.from(holder.getContext());
        View mItemView = inflater.inflate(R.layout.lv_item_self, null);
        ImageView mLeftIcon = (ImageView) mItemView.findViewById(R.id.iv_icon);
        TextView mHasNew = (TextView) mItemView.findViewById(R.id.tv_red_point);
        ImageView mArrow = (ImageView) mItemView.findViewById(R.id.iv_arrow);
        TextView mContent = (TextView) mItemView.findViewById(R.id.tv_content);
        TextView mSubContent = (TextView) mItemView.findViewById(R.id.tv_sub_content);
        TextView mAllContent = (TextView) mItemView.findViewById(R.id.tv_context_right);
        ProgressBar progressBar = (ProgressBar) mItemView.findViewById(R.id.pb_game_packs);
        View line = mItemView.findViewById(R.id.line_space);
        RelativeLayout llSelf = (RelativeLayout) mItemView.findViewById(R.id.rl_self);
        RelativeLayout mRlLayout = (RelativeLayout) mItemView.findViewById(R.id.rl_layout);
        LinearLayout llContent = (LinearLayout) mItemView.findViewById(R.id.ll_content);

        mLeftIcon.setVisibility(View.GONE);
        mHasNew.setVisibility(View.GONE);
        //判断礼包的列表对象
        GamePacketEntity packetEntity = null;
        //最后一条礼包的下标，最后一条显示分隔线
        int mLen = entity.getPacketList().size() - 1;
        // For appended rows, the last index is moreItemSize - 1 and the packet is read at k + 3,
        // skipping the three inline ones. If the list has three or fewer packets, packetEntity
        // stays null and the row is returned with no text and no click handler.
        if (moreItemSize > 0) {
            mLen = moreItemSize - 1;
            if (entity.getPacketList().size() > 3) {
                packetEntity = entity.getPacketList().get(k + 3);
            }
        } else {
            packetEntity = entity.getPacketList().get(k);
        }
        // With 3 inline packets, k = 2 equals mLen and that row gets the divider. With 5 packets
        // collapsed, mLen is 4, so none of the three inline rows shows the divider.
        if (k < mLen) {
            llSelf.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            mRlLayout.setPadding(0, 0, 0, 0);
            line.setVisibility(View.GONE);
        } else {
            llSelf.setPadding(0, 0, 0, 0);
            mRlLayout.setPadding((int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, 0);
            line.setVisibility(View.VISIBLE);
        }
        mArrow.setVisibility(View.INVISIBLE);
        mContent.setVisibility(View.VISIBLE);
        mSubContent.setVisibility(View.VISIBLE);
        mAllContent.setVisibility(View.VISIBLE);
        mContent.setTextColor(holder.getContext().getResources().getColor(R.color.color_2));
        mAllContent.setTextColor(holder.getContext().getResources().getColor(R.color.color_8));
        llContent.setPadding(0, 0, (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0);
        mAllContent.setPadding(0, 0, 0, (int) holder.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_5));
        if (packetEntity != null) {
            // The id and name are copied into finals so the click listener below can capture them.
            final String packetId = packetEntity.getPacketId();//礼包id
            final String packetName = packetEntity.getPacketName();//礼包名称
            mContent.setText(CommonUtils.nonNull(packetEntity.getPacketName()));
            mSubContent.setText(CommonUtils.nonNull(packetEntity.getPacketContent()));
            mAllContent.setText(CommonUtils.nonNull(packetEntity.getPacketIntensity()));
            progressBar.setVisibility(View.VISIBLE);
            // A null intensity leaves the bar at 0 with empty text. Text that holds the resource
            // string or a "%" is shown as-is with the bar at 50.
            if (packetEntity.getPacketIntensity() == null) {
                progressBar.setProgress(0);
            } else if (packetEntity.getPacketIntensity().contains(CommonUtils.nonNull(holder.getContext().getResources().getString(R.string.str_read_dialog_download_last))) || packetEntity.getPacketIntensity().contains("%")) {
                progressBar.setProgress(50);
                mAllContent.setText(packetEntity.getPacketIntensity());
            } else {
                // Text reaching this branch must be a plain integer, since Integer.parseInt throws
                // NumberFormatException otherwise. For example, "80" gives progress 80 and the
                // text "80%".
                progressBar.setProgress(Integer.parseInt(packetEntity.getPacketIntensity()));
                mAllContent.setText(packetEntity.getPacketIntensity() + "%");
            }
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //礼包详情
                    Intent intent = new Intent(holder.getContext(), GamePacketDetailActivity.class);
                    // The detail screen receives the packet id under the key giftId, and the click
                    // is then reported with the packet name.
                    intent.putExtra("giftId", packetId);
                    holder.getContext().startActivity(intent);

                    EventTracker.onGamePacketClick(holder.getContext(), packetName);
                }
            });
        }
        return mItemView;
    }
}
