/*
 * Fills storage-folder rows from a list of folder path strings. The first insideCount positions
 * show a tip label and an icon chosen from the path, and every later position shows the inside
 * icon with no tip. The divider depends on getCount(), so only the last row shows the end line.
 * Rows bound before setInsideCount keep their earlier look until they are bound again.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * 存储目录列表adapter
 */
public class StorageFolderAdapter extends SimpleItemAdapter<String> {

    /**
     * Number of leading entries in the first group; the default 0 gives every row the inside icon
     * and hides every tip.
     */
    private int insideCount = 0;


    @Override
    protected void convertItem(CommonViewHolder holder, String item, final int position) {
        TextView nameTV = (TextView) holder.findView(R.id.tv_folder_name);
        TextView tipTV = (TextView) holder.findView(R.id.tv_folder_name_tip);
        ImageView iv = (ImageView) holder.findView(R.id.icon_storage);
        View middleV = holder.findView(R.id.v_middle);
        View endLine = holder.findView(R.id.v_end);
        if (position != getCount() - 1) { // 最后一条分割线
            middleV.setVisibility(View.VISIBLE);
            endLine.setVisibility(View.GONE);
        } else {
            endLine.setVisibility(View.VISIBLE);
            middleV.setVisibility(View.GONE);
        }

        String folderName = getItem(position);
        // Only a non-empty name is written; otherwise the view keeps whatever text it already had.
        if (!StringUtils.isEmpty(folderName)) {
            nameTV.setText(folderName);
        }

        // Example: with insideCount 2 and three paths, rows 0 and 1 show the tip and row 2 does
        // not; in the first group a path containing "emulated" gets the inside icon and any other
        // non-null path the outside icon.
        if (position < insideCount) {
            if (folderName != null && folderName.contains("emulated")) {
                iv.setImageResource(R.mipmap.icon_storage_inside);
            } else {
                // A null path in the first group leaves the icon as it was.
                if (folderName != null) {
                    iv.setImageResource(R.mipmap.icon_storage_outside);
                }
            }
            tipTV.setVisibility(View.VISIBLE);
        } else {
            iv.setImageResource(R.mipmap.icon_storage_inside);
            tipTV.setVisibility(View.GONE);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.lv_storage_item;
    }


    public int getInsideCount() {
        return insideCount;
    }

    public void setInsideCount(int insideCount) {
        this.insideCount = insideCount;
    }
}
