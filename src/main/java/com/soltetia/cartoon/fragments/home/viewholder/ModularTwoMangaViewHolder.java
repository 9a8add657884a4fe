/*
 * Binds one home-page module that shows two manga covers side by side in a RecyclerView row. The
 * constructor looks up the two VerticalMangaView children once. bind then fills each view's
 * descriptor from the entity's list entries at index 0 and 1, calls isReady, and attaches a click
 * listener. That listener routes through RouteUtils2 using the entity's skip type plus that
 * entry's id and name.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.entity.ModularMangaEntity;
import com.manga.mangaxan.R;

/**
 * 首页组件的ViewHolder，展示两本漫画
 */
public class ModularTwoMangaViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shows list entry 0; mangaView2 shows entry 1. Both are found once in the constructor and
     * reused on every bind of this holder.
     */
    private VerticalMangaView mangaView1;
    private VerticalMangaView mangaView2;

    public ModularTwoMangaViewHolder(View itemView) {
        super(itemView);
        mangaView1 =  itemView.findViewById(R.id.mangaview1);
        mangaView2 =  itemView.findViewById(R.id.mangaview2);
    }

    /**
     * Binds the first two entries of the entity's list, or only the first if there is one. Both
     * views get the same coverWidth and coverHeight. A null entity or an empty list returns without
     * touching either view, so a recycled holder keeps showing what it last bound.
     */
    public void bind(final Context context, final ModularMangaEntity entity, final int coverWidth, final int coverHeight) {

        if (entity != null && !CommonUtils.isEmpty(entity.getMangaSectionEntities())) {

            mangaView1.setVisibility(View.VISIBLE);
            mangaView1.setCropToFill();
            // The view's own descriptor object is fetched, filled field by field, and handed back
            // with setDescriptor before isReady is called, so the view sees a complete descriptor.
            ChapterDownloadData descriptor1 = mangaView1.getDescriptor();
            descriptor1.setMangaId(entity.getMangaSectionEntities().get(0).getMangaId());
            descriptor1.setMangaName(entity.getMangaSectionEntities().get(0).getMangaName());
            descriptor1.setCoverUrl(entity.getMangaSectionEntities().get(0).getMangaCoverimageUrl());
            descriptor1.setSubtitle(entity.getMangaSectionEntities().get(0).getMangaContent());
            descriptor1.setCoverHeight(coverHeight);
            descriptor1.setCoverWidth(coverWidth);
            descriptor1.setMangaIsOver(entity.getMangaSectionEntities().get(0).getMangaIsOver());
            descriptor1.setMangaLogoType(entity.getMangaSectionEntities().get(0).getMangaLogoType());

            mangaView1.setDescriptor(descriptor1);
            mangaView1.isReady();
            // The listener captures the entity and reads its list again when clicked, so it routes
            // with whatever entry 0 holds at click time, not a copy taken at bind time.
            mangaView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RouteUtils2.skipTo(context, entity.getSkipType(), entity.getMangaSectionEntities().get(0).getMangaId(),
                            entity.getMangaSectionEntities().get(0).getMangaName());

                }
            });
            // With exactly one entry the second slot is made INVISIBLE rather than GONE, so it
            // still takes its layout space. The return skips every step that reads index 1, which
            // would otherwise throw.
            if (entity.getMangaSectionEntities().size() == 1) {
                mangaView2.setVisibility(View.INVISIBLE);
                return;
            }

            // Same steps as for the first view but with entry 1. Entries after the second are
            // never read, so a list of five shows only the first two.
            mangaView2.setCropToFill();
            mangaView2.setVisibility(View.VISIBLE);
            ChapterDownloadData descriptor2 = mangaView2.getDescriptor();
            descriptor2.setMangaId(entity.getMangaSectionEntities().get(1).getMangaId());
            descriptor2.setMangaName(entity.getMangaSectionEntities().get(1).getMangaName());
            descriptor2.setCoverUrl(entity.getMangaSectionEntities().get(1).getMangaCoverimageUrl());
            descriptor2.setSubtitle(entity.getMangaSectionEntities().get(1).getMangaContent());
            descriptor2.setCoverHeight(coverHeight);
            descriptor2.setCoverWidth(coverWidth);
            descriptor2.setMangaIsOver(entity.getMangaSectionEntities().get(1).getMangaIsOver());
            descriptor2.setMangaLogoType(entity.getMangaSectionEntities().get(1).getMangaLogoType());

            mangaView2.setDescriptor(descriptor2);
            mangaView2.isReady();
            // Routes with entry 1's id and name, read at click time like the first listener.
            mangaView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RouteUtils2.skipTo(context, entity.getSkipType(), entity.getMangaSectionEntities().get(1).getMangaId(),
                            entity.getMangaSectionEntities().get(1).getMangaName());

                }
            });
        }
    }


}
