/*
 * Shows a "more" link below a home module. Tapping it opens that module's full listing through the
 * route helper, using the entity's skip type, id, title and manga type.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeBaseEntity;
import com.manga.mangaxan.R;

public class ModularMoreViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView moreText;

    public ModularMoreViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.moreText = itemView.findViewById(R.id.tv_more);
    }

    public void bindData(Context context, HomeBaseEntity entity) {
        if (entity == null)
            return;
        // When the entity gives no content text, the label falls back to a fixed default.
        moreText.setText(StringUtils.valueOrDefault(entity.getContentTv(),"查看更多"));
        // Each bind replaces the listener, so a recycled holder opens the module of its latest
        // entity.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteUtils2.openModule(context,entity.getSkipType(),entity.getId(),entity.getTitle(),entity.getMangaType());
            }
        });
    }
}
