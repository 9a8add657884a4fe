/*
 * Binds manga update rows for SimpleItemAdapter, filling a full-width cover, title, tags,
 * description, newest-chapter line, read count, promotion badge and finished marker from one
 * entity. Tapping the title area opens DetailActivity for the manga, and tapping the cover opens
 * ReadActivity at the newest section. Both listeners are set again on each bind, so a recycled row
 * opens its current entity.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.manga.mangaxan.R;

public class MangaUpdateAdapter extends SimpleItemAdapter<HomeMangaMoreResultEntity> {
    @Override
    protected int getLayoutId() {
        return R.layout.lv_h_update_manga;
    }

    @Override
    protected void convertItem(final CommonViewHolder holder,final HomeMangaMoreResultEntity entity, int position) {
        RelativeLayout layout = holder.findView(R.id.rl_title_more);
        TextView titleText = holder.findView(R.id.tv_title);
        titleText.getPaint().setFakeBoldText(true);
        TextView labelText = holder.findView(R.id.tv_label);
        TextView subInfoText = holder.findView(R.id.tv_sub_info);
        ImageView picImage = holder.findView(R.id.iv_pic);
        ImageView overImage = holder.findView(R.id.iv_is_over);
        TextView mangaLogoTypeText = holder.findView(R.id.tv_manga_logo_type);
        TextView timeInfoText = holder.findView(R.id.tv_time_info);
        TextView hotText = holder.findView(R.id.tv_hot);

        // The cover spans the screen width with a 375:165 aspect. Multiplying before dividing
        // keeps integer precision, so a 1080-pixel width gives 1080 * 165 / 375 = 475 pixels high.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        rp.width = ManhuarenApplication.getScreenWidth();
        rp.height = ManhuarenApplication.getScreenWidth() * 165 / 375;
        picImage.setLayoutParams(rp);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(holder.getContext(), DetailActivity.class);
                mIntent.putExtra("mangaId", entity.getMangaId());
                holder.getContext().startActivity(mIntent);
            }
        });
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading starts from page 0 for both the local and the remote page extras, in the
                // entity's newest section.
                Intent intent = new Intent(holder.getContext(), ReadActivity.class);
                intent.putExtra("mangaId", entity.getMangaId());
                intent.putExtra("mangaName", entity.getMangaName());
                intent.putExtra("appReadPage", 0);
                intent.putExtra("remoteReadPage", 0);
                intent.putExtra("sectionId", entity.getMangaNewsectionId());
                holder.getContext().startActivity(intent);
            }
        });
        // Only logo types 1, 3 and 5 show a badge, each with its own fixed label; any other type
        // hides it with GONE so the space collapses.
        if (entity.getMangaLogoType() == 1) {
            mangaLogoTypeText.setVisibility(View.VISIBLE);
            mangaLogoTypeText.setText("搶先看");
        } else if (entity.getMangaLogoType() == 3) {
            mangaLogoTypeText.setVisibility(View.VISIBLE);
            mangaLogoTypeText.setText("優惠");
        } else if (entity.getMangaLogoType() == 5) {
            mangaLogoTypeText.setVisibility(View.VISIBLE);
            mangaLogoTypeText.setText("限免");
        } else {
            mangaLogoTypeText.setVisibility(View.GONE);
        }

        // A blank read count hides the hot label instead of showing empty text.
        if (StringUtils.isBlank(entity.getMangaReads())) {
            hotText.setVisibility(View.GONE);
        } else {
            hotText.setVisibility(View.VISIBLE);
            hotText.setText(entity.getMangaReads());
        }
        titleText.setText(entity.getMangaName());
        labelText.setText(entity.getMangaTags());
        subInfoText.setText(entity.getMangaContent());
        // The newest-chapter line joins the time and the newest content, as the time followed by
        // the content in corner brackets.
        timeInfoText.setText(entity.getMangaNewestTime() + " 【" + entity.getMangaNewestContent() + "】");
        // Only a finished flag of exactly 1 shows the marker.
        overImage.setVisibility(entity.getMangaIsOver() == 1 ? View.VISIBLE : View.GONE);
        // The cover URL passes through safeString before the shared image loader draws it with the
        // default options.
        ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.safeString(entity.getMangaCoverimageUrl()), picImage, ImageOptions.getDefaultOtherOptions());

    }
}
