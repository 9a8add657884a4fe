/*
 * Lays out category tiles three per row, sized in the constructor from the screen width. Each tile
 * shows its image and a title when the name is not blank. The first time a given bean is bound, an
 * analytics event is sent and a flag on the bean stops it from being sent again. A click on the
 * cover or the title passes the position and bean to the listener registered with
 * setOnItemClickListener, and nothing happens while no listener is set.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.SubcategoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.mangax.pay.R;

public class SubcategoryAdapter extends BaseListAdapter<SubcategoryBean.Subcategory> {

    private LayoutInflater inflater;
    private int itemWidth;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * @param position
         * @param subcategory 当前点击的对象
         */
        void onItemClick(int position, SubcategoryBean.Subcategory subcategory);
    }

    public SubcategoryAdapter(Context context) {
        itemWidth = 0;
        inflater = LayoutInflater.from(context);
        // Subtracts five space_10 gaps and splits the rest three ways. For example, (1080 - 5 *
        // 30) / 3 = 310 px.
        itemWidth = (int) ((ManhuarenApplication.getScreenWidth() - context.getResources().getDimension(R.dimen.space_10) * (3 + 2)) / 3f);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        SubcategoryViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(com.manga.mangaxan.R.layout.gv_item_classity, null);
            holder = new SubcategoryViewHolder(convertView);
            // The cast requires the cover's parent in gv_item_classity to be a LinearLayout. The
            // height is 0.738 of the width, so 310 px gives 228 px after truncation.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.cover.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = (int) (itemWidth * 0.738);
            holder.cover.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (SubcategoryViewHolder) convertView.getTag();
        }
        final SubcategoryBean.Subcategory subcategory = getItem(position);
        if (subcategory != null) {
            // Visibility is set in both branches so a reused tile never keeps an earlier title
            // state.
            if (StringUtils.isBlank(subcategory.getSubcategoryName())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(subcategory.getSubcategoryName());
            }
            holder.cover.setImageURI(Uri.parse(StringUtils.nullToEmpty(subcategory.getSubcategoryImgUrl())));
            // The isShow flag lives on the bean, so each bean object sends at most one event
            // however often it is rebound. Skip types 7, 6 and 4 send fixed event names, and every
            // other type sends the subcategory name.
            if (!subcategory.isShow()) {
                //统计标题的数据
                if (subcategory.getSkipType() == 7) {
                    EventTracker.trackEvent(parent.getContext(), "排行版");
                } else if (subcategory.getSkipType() == 6) {
                    EventTracker.trackEvent(parent.getContext(), "新番收录");
                } else if (subcategory.getSkipType() == 4) {
                    EventTracker.trackEvent(parent.getContext(), "最近更新");
                } else {
                    EventTracker.trackEvent(parent.getContext(), subcategory.getSubcategoryName());
                }
                // The flag is set only after tracking, so any bean that is replaced by a new
                // object will be tracked again.
                subcategory.setIsShow(true);
            }

        }
        // New listeners are made on every bind so that a recycled tile reports its current
        // position and bean, which may be null.
        holder.cover.setOnClickListener(makeClickListener(position, subcategory));
        holder.title.setOnClickListener(makeClickListener(position, subcategory));
        return convertView;
    }

    @NonNull
    private View.OnClickListener makeClickListener(final int position, final SubcategoryBean.Subcategory subcategory) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies to
                // tiles already on screen.
                if (listener != null) {
                    listener.onItemClick(position, subcategory);
                }
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the cover and title of a tile so rebinding does not repeat findViewById.
     */
    private static class SubcategoryViewHolder {
        private SimpleDraweeView cover;
        private TextView title;

        private SubcategoryViewHolder(View convertView) {
            cover = (SimpleDraweeView) convertView.findViewById(com.manga.mangaxan.R.id.iv_pic);
            title = (TextView) convertView.findViewById(com.manga.mangaxan.R.id.tv_title);
        }
    }
}
