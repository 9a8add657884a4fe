/*
 * Binds one manga of a ranking list. Cover, name, intro and latest-update text come from the
 * section entity, the first three positions get a rank icon, and tapping the row opens the detail
 * screen with the manga id.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.ModularRankSectionEntity;
import com.manga.mangaxan.R;

public class ModularRankViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView introView;
    private TextView updateView;
    private ImageView rankView;

    public ModularRankViewHolder(View view) {
        super(view);
        coverView = (SimpleDraweeView) view.findViewById(R.id.iv_manga_conver);
        nameView = (TextView) view.findViewById(R.id.tv_manga_name);
        introView = (TextView) view.findViewById(R.id.tv_manga_content);
        updateView = (TextView) view.findViewById(R.id.tv_manga_update);
        rankView = (ImageView) view.findViewById(R.id.iv_rank);
    }

    public void bind(final Context context, final ModularRankSectionEntity section) {
        // Null fields become empty strings, so a missing cover URL parses to an empty URI instead
        // of throwing.
        coverView.setImageURI(Uri.parse(StringUtils.nullToEmpty(section.getMangaCoverimageUrl())));
        nameView.setText(StringUtils.nullToEmpty(section.getMangaName()));
        introView.setText(StringUtils.nullToEmpty(section.getMangaIntro()));
        // The update label is the localized prefix followed directly by the newest content, with
        // no separator added.
        updateView.setText(ManhuarenApplication.getInstance().getString(R.string.str_update_to) +
                StringUtils.nullToEmpty(section.getMangaNewestContent()));

        // Positions are zero-based, and 0, 1 and 2 map to the three icons. For any other position,
        // setImageResource(0) clears an icon left by a recycled row, while the view itself stays
        // visible.
        if (section.get_position() == 0) {
            rankView.setImageResource(R.mipmap.h_icon_rank1);
        } else if (section.get_position() == 1) {
            rankView.setImageResource(R.mipmap.h_icon_rank2);
        } else if (section.get_position() == 2) {
            rankView.setImageResource(R.mipmap.h_icon_rank3);
        } else {
            rankView.setImageResource(0);
        }
        rankView.setVisibility(View.VISIBLE);

        // Each bind replaces the previous listener with one that captures this section.
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("mangaId", section.getMangaId());
                context.startActivity(intent);
            }
        });
    }
}
