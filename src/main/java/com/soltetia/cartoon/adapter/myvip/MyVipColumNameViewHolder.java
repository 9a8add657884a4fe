/*
 * Fills the privilege table's header row by building one TextView per column name inside the row's
 * LinearLayout each time the holder is bound.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.CommonUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * 特权项目的列名
 */
public class MyVipColumNameViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout rootLayout;

    public MyVipColumNameViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.ll_root_layout);

    }

    public void bindColumnNames(ArrayList<String> names) {
        // Old column views are removed first because holders are recycled; this also leaves the
        // row blank when names are empty or the context is missing.
        rootLayout.removeAllViews();
        if (CommonUtils.isEmpty(names) || itemView.getContext() == null) {
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            TextView textView = new TextView(itemView.getContext());
            textView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_front2));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemView.getContext().getResources().getDimension(com.mangax.pay.R.dimen.text_size_12));
            textView.setText(names.get(i));
            LinearLayout.LayoutParams layoutParams;
            // The first column gets weight 1.3 and the others 1, with zero width so space follows
            // weight: with four names the first takes 1.3/4.3, about 30%, and each other about
            // 23%.
            if (i == 0) {
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.3f);
                textView.setGravity(Gravity.LEFT);
                // Left padding reuses a text-size dimension as its pixel amount.
                textView.setPadding((int) itemView.getContext().getResources().getDimension(com.mangax.pay.R.dimen.text_size_10), 0, 0, 0);
            } else {
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                textView.setGravity(Gravity.CENTER);
            }
            textView.setLayoutParams(layoutParams);
            rootLayout.addView(textView);
        }
    }
}
