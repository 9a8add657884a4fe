/*
 * Fills a single vertical manga card from the first section of a home module and makes the card
 * open that manga when tapped. bindData copies the first section's fields onto the descriptor the
 * view hands out, passes it back with setDescriptor, and then calls isReady.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.entity.ModularMangaEntity;
import com.soltetia.cartoon.entity.ModularMangaSectionEntity;
import com.manga.mangaxan.R;

public class ModularOneMangaViewHolder extends RecyclerView.ViewHolder {
    private VerticalMangaView mangaView;

    public ModularOneMangaViewHolder(View itemView) {
        super(itemView);
        mangaView = (VerticalMangaView) itemView.findViewById(R.id.mangaview1);
    }

    /**
     * coverWidth and coverHeight come from the caller and go straight into the descriptor.
     */
    public void bindData(Context context, ModularMangaEntity entity, int coverWidth, int coverHeight) {
        // Returning on a null entity or an empty section list is what makes every get(0) below
        // safe; any sections after the first are ignored.
        if (entity == null || StringUtils.isEmpty(entity.getMangaSectionEntities()))
            return;
        // Fields are written onto the descriptor the view provides, and the same object is then
        // handed back with setDescriptor.
        ChapterDownloadData descriptor = mangaView.getDescriptor();
        descriptor.setMangaId(entity.getMangaSectionEntities().get(0).getMangaId());
        descriptor.setMangaName(entity.getMangaSectionEntities().get(0).getMangaName());
        descriptor.setCoverUrl(entity.getMangaSectionEntities().get(0).getMangaCoverimageUrl());
        descriptor.setSubtitle(entity.getMangaSectionEntities().get(0).getMangaContent());
        // Cover size is not computed here; whatever the caller passes is what the view receives.
        descriptor.setCoverWidth(coverWidth);
        descriptor.setCoverHeight(coverHeight);
        // Always marked as downloaded, whatever the cover size.
        descriptor.setDownloaded(true);
        descriptor.setMangaIsOver(entity.getMangaSectionEntities().get(0).getMangaIsOver());
        descriptor.setMangaLogoType(entity.getMangaSectionEntities().get(0).getMangaLogoType());
        mangaView.setDescriptor(descriptor);
        mangaView.isReady();
        mangaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reads the entity when the click happens and passes the entity's skip
                // type with the first section's id and name.
                RouteUtils2.openManga(context,entity.getSkipType(),entity.getMangaSectionEntities().get(0).getMangaId(),entity.getMangaSectionEntities().get(0).getMangaName());
            }
        });
    }

}
