/*
 * Binds one VIP privilege row: it loads the icon through the shared image loader, sets the title
 * and content text, and makes the whole row open the item's route when tapped. A null item leaves
 * the row as it was, including any click handler from an earlier bind.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.bean.GetVipOpenPayInfoBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyVipPrivilegeViewHolder extends RecyclerView.ViewHolder {
    private ImageLoader imageLoader = null;
    private RecycledImageView iconView;
    private TextView titleView, contentView;

    public MyVipPrivilegeViewHolder(View headerView) {
        super(headerView);
        imageLoader = ImageLoader.getInstance();
        iconView = headerView.findViewById(R.id.iv_icon);
        titleView = headerView.findViewById(R.id.tv_content);
        contentView = headerView.findViewById(R.id.tv_sub_content);
    }

    public void bind(final GetVipOpenPayInfoBean.VipPrivilegeInfo.VipPrivilegeItemDto item) {
        if (item == null) {
            return;
        }
        imageLoader.displayImage(StringUtils.safeString(item.getIconUrl()), iconView, ImageOptions.getDefaultNoScaleOptions());
        titleView.setText(StringUtils.safeString(item.getTitle()));
        contentView.setText(StringUtils.safeString(item.getContent()));
        // Each bind replaces the previous click handler, so a reused row opens the route of the
        // item it was last bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteUtils2.openRoute(itemView.getContext(), item.getRouteUrl(), item.getRouteParams());
            }
        });
    }
}
