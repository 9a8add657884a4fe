/*
 * Binds a section title row. It preloads the section image, shows the content text, and when
 * showMore is 1 makes the whole row route to the section's target through RouteUtils2.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeBaseEntity;
import com.manga.mangaxan.R;

public class ModularTableViewHolder extends RecyclerView.ViewHolder {

    private TextView contentView;
    private TextView moreView;

    public ModularTableViewHolder(View view) {
        super(view);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        moreView = (TextView) view.findViewById(R.id.tv_more);
    }

    public void bind(final HomeBaseEntity entity) {
        // Runs before the showMore check, so every row's image is preloaded.
        StringUtils.preloadImage(entity.getImageUrl());
        if (entity.getShowMore() == 1) {
            moreView.setVisibility(View.VISIBLE);
            if (itemView != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        RouteUtils2.routeHomeItem(itemView.getContext(), entity.getSkipType(),
                                entity.getId(), entity.getTitle(), entity.getMangaType());
                    }
                });
            }
        } else {
            // Any other showMore value hides the more label but keeps its space. It also clears
            // the row's listener, so a recycled row keeps no old route.
            moreView.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(null);
        }
        contentView.setText(StringUtils.nullToEmpty(entity.getContentTv()));
    }
}
