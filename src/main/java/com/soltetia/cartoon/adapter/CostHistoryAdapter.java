/*
 * Binds cost-history entries to list rows showing the entry's brief, time and amount, each passed
 * through StringUtils.safeString. A holder stored as the row's tag keeps the looked-up child
 * views, so a recycled row is rebound without new findViewById calls. Each row also shows one of
 * two divider views, picked by whether it is the last row.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.CostHistoryEntity;
import com.manga.mangaxan.R;

public class CostHistoryAdapter extends BaseListAdapter<CostHistoryEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        CostHistoryHolder holder;
        // A null convertView means the list has no row to reuse, so the layout is inflated and its
        // holder attached as the tag; otherwise the tag set here on an earlier call is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_cost_history, null);
            holder = new CostHistoryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CostHistoryHolder) convertView.getTag();
        }
        CostHistoryEntity data = getItem(position);
        //描述
        holder.descriptionView.setText(StringUtils.safeString(data.getBrief()));
        //时间
        holder.timeView.setText(StringUtils.safeString(data.getTime()));
        //数目
        holder.amountView.setText(StringUtils.safeString(data.getAmount()));
        // The last row shows the full-width divider and the others show the half one; e.g. with 5
        // items only position 4 gets allLine. Both views are set in each branch because a recycled
        // row may carry the opposite state.
        if (position == getCount() - 1) {
            holder.allLine.setVisibility(View.VISIBLE);
            holder.halfLine.setVisibility(View.GONE);
        } else {
            holder.allLine.setVisibility(View.GONE);
            holder.halfLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row, looked up once in the constructor and reused on
     * every rebind of that row.
     */
    private class CostHistoryHolder {
        //描述
        private TextView descriptionView;
        //时间
        private TextView timeView;
        //数量
        private TextView amountView;

        //分割线
        private View allLine;
        private View halfLine;

        public CostHistoryHolder(View convertView) {
            descriptionView = (TextView) convertView.findViewById(R.id.tv_descri);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            amountView = (TextView) convertView.findViewById(R.id.tv_amount);

            allLine = convertView.findViewById(R.id.line_all);
            halfLine = convertView.findViewById(R.id.line_half);
        }
    }
}
