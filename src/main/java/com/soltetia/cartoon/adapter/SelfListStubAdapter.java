/*
 * Declares a SelfListEntity list adapter on BaseListAdapter whose getItemView hands back the
 * convertView it receives, so it neither inflates nor binds rows. Two private holder classes each
 * look up the same twelve child views of the self-item row by id. These are the ids
 * SelfListAdapter binds, apart from its row layout, game icon, ad tag and second content views.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.manga.mangaxan.R;

public class SelfListStubAdapter extends BaseListAdapter<SelfListEntity> {
    /**
     * No view is created or filled here, so any content a recycled row shows is what it held
     * before.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Holds the divider, icon, text, arrow, badge and avatar views of one row, found once when
     * constructed from the row view.
     */
    private class SelfItemViewHolder {

        private View lineAll;
        private View lineHalf;

        private ImageView icon;
        private TextView content;
        private ImageView arrow;
        private TextView redPoint;
        private TextView rightContent;
        private SimpleDraweeView head;
        private View lineBottom;
        private View lineSpace;
        private TextView nameText;
        private TextView subContentText;

        /**
         * Divider views are kept as plain View, while the rest are cast to their widget types, so
         * the ids must name views of those types in the row layout or the casts fail.
         */
        public SelfItemViewHolder(View parent) {
            lineAll = parent.findViewById(R.id.line_all);
            lineHalf = parent.findViewById(R.id.line_half);
            icon = (ImageView) parent.findViewById(R.id.iv_icon);
            content = (TextView) parent.findViewById(R.id.tv_content);
            arrow = (ImageView) parent.findViewById(R.id.iv_arrow);
            redPoint = (TextView) parent.findViewById(R.id.tv_red_point);
            rightContent = (TextView) parent.findViewById(R.id.tv_context_right);
            head = (SimpleDraweeView) parent.findViewById(R.id.iv_head);
            lineBottom = parent.findViewById(R.id.line_bottom);
            lineSpace = parent.findViewById(R.id.line_space);
            nameText = (TextView) parent.findViewById(R.id.tv_name);
            subContentText = (TextView) parent.findViewById(R.id.tv_sub_content);
        }

    }

    /**
     * Same views and ids as SelfItemViewHolder, field for field.
     */
    private class SelfListViewHolder {

        private View lineAll;
        private View lineHalf;

        private ImageView icon;
        private TextView content;
        private ImageView arrow;
        private TextView redPoint;
        private TextView rightContent;
        private SimpleDraweeView head;
        private View lineBottom;
        private View lineSpace;
        private TextView nameText;
        private TextView subContentText;

        public SelfListViewHolder(View parent) {
            lineAll = parent.findViewById(R.id.line_all);
            lineHalf = parent.findViewById(R.id.line_half);
            icon = (ImageView) parent.findViewById(R.id.iv_icon);
            content = (TextView) parent.findViewById(R.id.tv_content);
            arrow = (ImageView) parent.findViewById(R.id.iv_arrow);
            redPoint = (TextView) parent.findViewById(R.id.tv_red_point);
            rightContent = (TextView) parent.findViewById(R.id.tv_context_right);
            head = (SimpleDraweeView) parent.findViewById(R.id.iv_head);
            lineBottom = parent.findViewById(R.id.line_bottom);
            lineSpace = parent.findViewById(R.id.line_space);
            nameText = (TextView) parent.findViewById(R.id.tv_name);
            subContentText = (TextView) parent.findViewById(R.id.tv_sub_content);
        }

    }

}
