/*
 * Shows VIP opening records, one row per entry with its brief, its opening time and its business
 * info. Rows are built in BaseListAdapter's getItemView hook, and recycled rows are reused through
 * a holder kept in the view tag.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltetia.cartoon.bean.GetVipOpenHistoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * 描述：会员开通记录适配器<br/>
 */
public class VipOpenHistoryAdapter extends BaseListAdapter<GetVipOpenHistoryBean.VipOpenHistories> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        VipOpenHistoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_vip_open_history, null);
            viewHolder = new VipOpenHistoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VipOpenHistoryViewHolder) convertView.getTag();
        }

        // getItem returns null for positions outside the list; positions supplied by ListView fall
        // inside it.
        GetVipOpenHistoryBean.VipOpenHistories vipOpenHistories = getItem(position);
        viewHolder.titleView.setText(StringUtils.nullToEmpty(vipOpenHistories.getBrief()));
        // The label prefix is a literal joined to the open time, so changing its wording means
        // editing this line rather than a string resource.
        viewHolder.timeView.setText("開通時間:"+StringUtils.nullToEmpty(vipOpenHistories.getOpenTime()));
        viewHolder.bizInfoView.setText(StringUtils.nullToEmpty(vipOpenHistories.getBizInfo()));
        return convertView;
    }

    /**
     * Looks up the three text views once per inflated row, so recycled rows skip findViewById.
     */
    private class VipOpenHistoryViewHolder {
        private TextView titleView;
        private TextView bizInfoView;
        private TextView timeView;

        public VipOpenHistoryViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            bizInfoView = (TextView) convertView.findViewById(R.id.tv_biz_info);
        }
    }
}
