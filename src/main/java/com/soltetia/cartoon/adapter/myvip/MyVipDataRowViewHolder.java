/*
 * Draws one data row of the privilege table. The first string becomes a label cell and every later
 * string becomes an icon cell, and all of them are added fresh to the row's LinearLayout on each
 * bind.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.CommonUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 特权项目的数据行
 */
public class MyVipDataRowViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout rootLayout;

    public MyVipDataRowViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.ll_root_layout);
    }

    public void bindDataRow(ArrayList<String> datas) {
        // Clears cells from the previous binding so a recycled row never shows stale cells, even
        // when the data is empty.
        rootLayout.removeAllViews();
        if (CommonUtils.isEmpty(datas) || itemView.getContext() == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (i == 0) {
                TextView textView = new TextView(itemView.getContext());
                textView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_front1));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemView.getContext().getResources().getDimension(com.mangax.pay.R.dimen.text_size_12));
                // Weight 1.3 and the same left padding as the header's first column keep this
                // label aligned with the column names above it.
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.3f));
                textView.setText(datas.get(i));
                textView.setGravity(Gravity.LEFT);
                textView.setPadding((int) itemView.getContext().getResources().getDimension(com.mangax.pay.R.dimen.text_size_10), 0, 0, 0);
                rootLayout.addView(textView);
            } else {
                ImageView imageView = new ImageView(itemView.getContext());
                // Icon cells take weight 1 and the full row height, and the CENTER scale type
                // draws the icon unscaled in the middle.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // Only the exact string "0" shows the false icon; any other value, such as "1",
                // shows the true icon.
                imageView.setImageResource(datas.get(i).equals("0") ? R.mipmap.icon_my_vip_false : R.mipmap.icon_my_vip_true);
                rootLayout.addView(imageView);
            }
        }
    }
}
