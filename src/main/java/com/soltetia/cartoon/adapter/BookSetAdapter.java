/*
 * Lays out book sets as two-column cards, filling each VerticalMangaView's descriptor with the
 * item's id, title, image and content and a cover size fixed once in the constructor. Even and odd
 * positions get mirrored margins, so each column's outer edge gets the wider space.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.entity.BookSetEntity;
import com.mangax.pay.R;

public class BookSetAdapter extends BaseListAdapter<BookSetEntity> {

    private int itemWidth = 0;
    private int itemHeight = 0;

    public BookSetAdapter() {
        // 两列布局，每列宽度为屏幕宽度减去边距后的一半
        itemWidth = (ManhuarenApplication.getScreenWidth() - (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_30)) / 2;
        // Height keeps a 172:122 width-to-height ratio; multiplying before dividing keeps integer
        // precision, so width 344 gives 344 * 122 / 172 = 244.
        itemHeight = itemWidth * 122 / 172;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.manga.mangaxan.R.layout.lv_book_set_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookSetEntity item = getItem(position);

        // The view's own descriptor is filled in place and set back, and isReady is called only
        // after every field is set.
        ChapterDownloadData descriptor = holder.mangaView.getDescriptor();
        descriptor.setMangaId(item.getId());
        descriptor.setMangaName(StringUtils.nullToEmpty(item.getTitle()));
        descriptor.setCoverUrl(StringUtils.nullToEmpty(item.getImageUrl()));
        descriptor.setSubtitle(StringUtils.nullToEmpty(item.getContent()));
        descriptor.setCoverHeight(itemHeight);
        descriptor.setCoverWidth(itemWidth);
        descriptor.setDownloaded(true);

        holder.mangaView.setDescriptor(descriptor);
        holder.mangaView.isReady();

        // This assumes two items per row: even positions are the left column with 10 outer and 5
        // inner margin, and odd positions mirror that. The cast requires the view's layout params
        // to be LinearLayout.LayoutParams.
        if (position % 2 == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.mangaView.getLayoutParams();
            layoutParams.setMargins((int)ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_10),0,(int)ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_5),0);
            holder.mangaView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.mangaView.getLayoutParams();
            layoutParams.setMargins((int)ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_5),0, (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_10),0);
            holder.mangaView.setLayoutParams(layoutParams);
        }
        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private VerticalMangaView mangaView;

        public ViewHolder(View itemView) {
            super(itemView);
            mangaView = (VerticalMangaView) itemView.findViewById(com.manga.mangaxan.R.id.mangaview);
        }
    }
}
