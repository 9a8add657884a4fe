/*
 * Binds purchased-manga entries to list rows: getItemView inflates a row only once, caches its
 * child views in a PayedMangaViewHolder stored as the row's tag, then rewrites every field on each
 * bind so values from a reused row never carry over. Whether the auto-pay label shows is fixed at
 * construction, while its click action comes from setAutoPayClickListener. Each label carries its
 * Manga as the tag, so one shared listener can read the tapped entry from the view it receives.
 * Rows bound before setAutoPayClickListener keep the old listener until they are bound again.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetPayedMangaBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 已购漫画
 */
public class PayedMangaAdapter extends BaseListAdapter<GetPayedMangaBean.Manga> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Fixed at construction; when false the auto-pay label is hidden, though its text, tag and
     * listener are still set on every bind.
     */
    private boolean showAutoPayButton;
    /**
     * Shared by every row's auto-pay label; while it is null the labels are clickable but do
     * nothing.
     */
    private View.OnClickListener clickListener;

    public PayedMangaAdapter(boolean showAutoPayButton) {
        this.showAutoPayButton = showAutoPayButton;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final PayedMangaViewHolder viewHolder;
        // Only a fresh row inflates and builds a holder; a recycled row reuses the holder in its
        // tag, which assumes every row in this list was made by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_had_pay, null);
            viewHolder = new PayedMangaViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayedMangaViewHolder) convertView.getTag();
        }
        GetPayedMangaBean.Manga data = getItem(position);
        // An empty cover URL sets the default image directly, so a recycled row never keeps the
        // previous entry's cover.
        if (StringUtils.isEmpty(data.getMangaCoverimageUrl())) {
            viewHolder.coverImage.setImageResource(R.mipmap.mhr_ic_default);
        } else {
            imageLoader.displayImage(StringUtils.nullToEmpty(data.getMangaCoverimageUrl()), viewHolder.coverImage, ImageOptions.getDefaultNoScaleOptions());
        }
        viewHolder.nameText.setText(StringUtils.nullToEmpty(data.getMangaName()));
        // The newest-content text gets the str_b_update string as a prefix; when it is empty the
        // text is cleared so a reused row does not show another entry's line.
        if (!StringUtils.isEmpty(data.getMangaNewestContent())) {
            String chapterUpdateStr = ManhuarenApplication.getInstance().getResources().getString(R.string.str_b_update) + StringUtils.nullToEmpty(data.getMangaNewestContent());
            viewHolder.newestText.setText(chapterUpdateStr);
        } else {
            viewHolder.newestText.setText("");
        }
        //底部分割线
        viewHolder.endLine.setVisibility(View.VISIBLE);
        //自动购买按钮
        if (showAutoPayButton)
            viewHolder.autoPayText.setVisibility(View.VISIBLE);
        else
            viewHolder.autoPayText.setVisibility(View.GONE);

        // An isAutoPay of 0 picks str_auto_pay and any other value picks str_un_auto_pay; the
        // Manga set as the tag on the next line is what the click listener can read back.
        viewHolder.autoPayText.setText(data.getIsAutoPay() == 0 ? parent.getContext().getString(R.string.str_auto_pay) : parent.getContext().getString(R.string.str_un_auto_pay));
        viewHolder.autoPayText.setTag(data);
        viewHolder.autoPayText.setTextColor(parent.getContext().getResources().getColor(R.color.color_cr_3));
        viewHolder.autoPayText.setBackground(parent.getContext().getResources().getDrawable(R.drawable.bg_md_grade_0));
        // Applied again on every bind, so a listener set after earlier binds reaches each row once
        // that row is bound again.
        viewHolder.autoPayText.setOnClickListener(clickListener);
        viewHolder.autoPayText.setClickable(true);

        //是否完结
        viewHolder.overIcon.setVisibility(data.getMangaIsOver() == 0 ? View.GONE : View.VISIBLE);
        //作者
        viewHolder.authorText.setText(StringUtils.nullToEmpty(data.getMangaAuthor()));
        //设置 锁
        viewHolder.lockIcon.setVisibility(data.getMangaIsHide() == 1 ? View.VISIBLE:View.GONE);
        return convertView;
    }

    public void setAutoPayClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class PayedMangaViewHolder {
        private RecycledImageView coverImage;
        private TextView nameText;
        private TextView newestText;
        private TextView autoPayText;
        private View middleLine;
        private View endLine;
        private ImageView overIcon;
        private TextView authorText;
        private ImageView lockIcon;

        /**
         * The casts assume lv_had_pay declares these ids with these view types; a mismatch throws
         * ClassCastException when the first row's holder is built.
         */
        public PayedMangaViewHolder(View convertView) {
            coverImage = (RecycledImageView) convertView.findViewById(R.id.iv_manga_cover);
            nameText = (TextView) convertView.findViewById(R.id.tv_manga_name);
            newestText = (TextView) convertView.findViewById(R.id.tv_manga_newest_content);
            autoPayText = (TextView) convertView.findViewById(R.id.tv_auto_pay);
            middleLine = convertView.findViewById(R.id.v_middle);
            endLine = convertView.findViewById(R.id.v_end_line);
            overIcon = (ImageView) convertView.findViewById(R.id.iv_is_over);
            authorText = (TextView) convertView.findViewById(R.id.tv_manga_author);
            lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
        }
    }
}
