/*
 * Lists fan entries for a ListView and implements SectionIndexer so that each group title appears
 * only above the first entry of its group. getView takes the row's section from the first
 * character of its group title, then scans for the first position whose upper-cased initial equals
 * it; the header shows only when that position is the row itself. Rows reuse a holder kept in the
 * view tag, and tapping the right icon toasts the entry's name.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soltetia.cartoon.bean.SelfFansBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.manga.mangaxan.R;

import java.util.List;

@Deprecated
public class SelfFansAdapter extends BaseAdapter implements SectionIndexer {

    private List<SelfFansBean> fansList;
    private LayoutInflater inflater;
    private Context context;

    public SelfFansAdapter(Context context, List<SelfFansBean> fansList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fansList = fansList;
    }

    /**
     * The list is kept by reference and the view is told to redraw at once.
     */
    public void setFansList(List<SelfFansBean> fansList) {
        this.fansList = fansList;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the title's first character as written, so a title
        // starting with "B" gives 66.
        return fansList.get(position).getGroupTitle().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan over all entries, returning the first match, or -1 when no initial equals
        // the section.
        for (int i = 0; i < getCount(); i++) {
            if (fansList.get(i).getGroupTitle().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return fansList.size();
    }

    @Override
    public Object getItem(int position) {
        return fansList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder holder;
        final SelfFansBean fansBean = fansList.get(position);

        if (convertView == null) {
            holder = new FansViewHolder();
            convertView = inflater.inflate(R.layout.lv_self_fans_item, null);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_group);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_left);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.rl_child);
            holder.childName = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }

        // With group titles A, A, B at positions 0 to 2, the scan returns 0, 0 and 2, so rows 0
        // and 2 show headers; each bind costs one scan of the list.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText(fansBean.getGroupTitle());
        } else {
            holder.groupTitle.setVisibility(View.GONE);
        }

        holder.childName.setText(fansBean.getChildName());
        holder.rightIcon.setImageResource(R.mipmap.icon_self_yes_fans);
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToastMessage("關註: " + fansBean.getChildName());
            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    static final class FansViewHolder {

        TextView groupTitle;

        ImageView leftIcon;

        RelativeLayout childLayout;

        TextView childName;

        ImageView rightIcon;
    }

}
