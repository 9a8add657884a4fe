/*
 * Fills a row of up to three vertical manga cards from the first three section entries of a
 * ModularMangaEntity. Each card's descriptor gets id, name, cover, subtitle, cover size, finished
 * flag and logo type, then the card gets a click that routes by the entity's skip type and that
 * manga's id and name. Slots past the list's size are made invisible rather than gone, so filled
 * cards keep their places. Entries beyond the third are ignored.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.entity.ModularMangaEntity;
import com.manga.mangaxan.R;

public class ModularThreeMangaViewHolder extends RecyclerView.ViewHolder {

    private VerticalMangaView mangaView1;
    private VerticalMangaView mangaView2;
    private VerticalMangaView mangaView3;

    public ModularThreeMangaViewHolder(View view) {
        super(view);
        mangaView1 = (VerticalMangaView) view.findViewById(R.id.mangaview1);
        mangaView2 = (VerticalMangaView) view.findViewById(R.id.mangaview2);
        mangaView3 = (VerticalMangaView) view.findViewById(R.id.mangaview3);
    }

    /**
     * A null entity or empty list returns before touching any view, so the previous content stays.
     * The same coverWidth and coverHeight values go to every slot.
     */
    public void bind(final Context context, final ModularMangaEntity entity, int coverWidth, int coverHeight) {
        if (entity == null || StringUtils.isEmpty(entity.getMangaSectionEntities())) {
            return;
        }

        mangaView1.setVisibility(View.VISIBLE);
        // The descriptor is read from the view, filled, set back, then refreshed to redraw.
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
        // The list is read again at tap time through the captured entity, so the click routes by
        // whatever entry sits at index 0 then.
        mangaView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteUtils2.routeMangaItem(context, entity.getSkipType(),
                        entity.getMangaSectionEntities().get(0).getMangaId(),
                        entity.getMangaSectionEntities().get(0).getMangaName());
            }
        });

        // Size 1 hides slots two and three and returns before their descriptors are touched, so
        // their old data stays but is unseen. Size 2 fills slot two and hides slot three. Size 3
        // or more fills all three.
        if (entity.getMangaSectionEntities().size() == 1) {
            mangaView2.setVisibility(View.INVISIBLE);
            mangaView3.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Shown again explicitly, because a recycled row bound to a one-entry list left this
            // slot invisible.
            mangaView2.setVisibility(View.VISIBLE);
        }

        // Slot two reads index 1, which exists because the size is at least 2 here.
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
        // isReady comes after setDescriptor, so the card refreshes with every field already
        // filled.
        mangaView2.isReady();
        mangaView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteUtils2.routeMangaItem(context, entity.getSkipType(),
                        entity.getMangaSectionEntities().get(1).getMangaId(),
                        entity.getMangaSectionEntities().get(1).getMangaName());
            }
        });

        // Exactly two entries hide slot three. Any larger count fills it from index 2 and leaves
        // later entries unused.
        if (entity.getMangaSectionEntities().size() == 2) {
            mangaView3.setVisibility(View.INVISIBLE);
        } else {
            mangaView3.setVisibility(View.VISIBLE);
            ChapterDownloadData descriptor3 = mangaView3.getDescriptor();
            // Index 2 exists here because the list is non-empty and its size is neither 1 nor 2.
            descriptor3.setMangaId(entity.getMangaSectionEntities().get(2).getMangaId());
            descriptor3.setMangaName(entity.getMangaSectionEntities().get(2).getMangaName());
            descriptor3.setCoverUrl(entity.getMangaSectionEntities().get(2).getMangaCoverimageUrl());
            descriptor3.setSubtitle(entity.getMangaSectionEntities().get(2).getMangaContent());
            descriptor3.setCoverHeight(coverHeight);
            descriptor3.setCoverWidth(coverWidth);
            descriptor3.setMangaIsOver(entity.getMangaSectionEntities().get(2).getMangaIsOver());
            descriptor3.setMangaLogoType(entity.getMangaSectionEntities().get(2).getMangaLogoType());
            mangaView3.setDescriptor(descriptor3);
            mangaView3.isReady();
            mangaView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the other slots, index 2 is read again when the card is tapped.
                    RouteUtils2.routeMangaItem(context, entity.getSkipType(),
                            entity.getMangaSectionEntities().get(2).getMangaId(),
                            entity.getMangaSectionEntities().get(2).getMangaName());
                }
            });
        }
    }
}
