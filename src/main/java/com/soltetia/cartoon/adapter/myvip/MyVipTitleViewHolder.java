/*
 * Binds a section title row by setting its text and resizing a spacer view to the given height.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

public class MyVipTitleViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private View spaceView;

    public MyVipTitleViewHolder(View headerView) {
        super(headerView);
        spaceView = headerView.findViewById(R.id.white_space);
        titleView = headerView.findViewById(R.id.tv_title);
    }

    public void bind(String title, int height) {
        titleView.setText(StringUtils.safeString(title));
        // The cast needs the spacer's parent to be a RelativeLayout. The height is in pixels, so
        // for example 0 collapses the spacer, and null params leave its size unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
        if (params != null) {
            params.height = height;
            spaceView.setLayoutParams(params);
        }
    }
}
