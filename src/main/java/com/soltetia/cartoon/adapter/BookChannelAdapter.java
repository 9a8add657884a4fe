/*
 * Fills list rows for a book channel with cover, name, intro, tags, an optional status label and a
 * collect toggle, reusing convertView with its ViewHolder kept as the tag. Tapping collect flips
 * the entity's flag and redraws the button. It then either saves a full collect record or marks
 * the existing one uncollected for the current user. In both cases it then starts the background
 * job and shows a success toast.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.BookListMangaEntity;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.soltetia.cartoon.module.sync.ServerTimeUtils;

public class BookChannelAdapter extends BaseListAdapter<BookListMangaEntity> {

    /**
     * Shared image loader singleton used to show covers with the no-scale default options.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The holder is stored as the view's tag so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_channel_item_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final BookListMangaEntity entity = getItem(position);
        imageLoader.displayImage(StringUtils.nullToEmpty(entity.getMangaCoverimageUrl()), holder.cover, ImageOptions.getDefaultNoScaleOptions());
        holder.nameView.setText(StringUtils.nullToEmpty(entity.getMangaName()));
        holder.introView.setText(StringUtils.nullToEmpty(entity.getMangaContent()));
        holder.typeView.setText(StringUtils.nullToEmpty(entity.getMangaTags()));
        // Button state comes from the entity's flag on every bind, so a reused row does not keep a
        // previous entity's state.
        updateCollectButton(entity.is_isCollect(), holder.collectView);

        // 收藏/取消收藏
        holder.collectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both reads of isSelected see the old state, because the selection only changes
                // later inside toggleCollect via updateCollectButton; a selected button gives
                // false to both the entity and the toggle.
                entity.set_isCollect(!v.isSelected());
                toggleCollect(!v.isSelected(), (TextView) v, entity);
            }
        });

        // Logo types 1 to 5 index filterLabels at type minus one, so type 3 shows filterLabels[2];
        // type 1 gets the green background, 2 to 5 red, and any other value hides the label.
        if (entity.getMangaLogoType() >= 1 && entity.getMangaLogoType() <= 5) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(AppConfig.filterLabels[entity.getMangaLogoType() - 1]);
            if (entity.getMangaLogoType() == 1) {
                holder.labelView.setBackgroundResource(R.mipmap.bg_green_label);
            } else {
                holder.labelView.setBackgroundResource(R.mipmap.bg_red_label);
            }
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 刷新收藏按钮状态
     */
    private void updateCollectButton(boolean collect, TextView collectView) {
        // The selection state doubles as the collect state that the click handler reads back.
        collectView.setSelected(collect);
        collectView.setText(ManhuarenApplication.getInstance().getString(collect ? R.string.str_md_collected : R.string.str_md_uncollect));
        //按钮Icon
        Drawable iconDrawable;
        if (collect) {
            // From API 21 the drawable is loaded with the app theme; older versions use the
            // theme-less call.
            if (Build.VERSION.SDK_INT >= 21) {
                iconDrawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.d_icon_collect, ManhuarenApplication.getInstance().getTheme());
            } else {
                iconDrawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.d_icon_collect);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                iconDrawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.d_icon_uncollect, ManhuarenApplication.getInstance().getTheme());
            } else {
                iconDrawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.d_icon_uncollect);
            }
        }
        // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum width
        // and height.
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());

        collectView.setCompoundDrawables(iconDrawable, null, null, null);
    }

    /**
     * 收藏/取消收藏（保存收藏记录）
     *
     * @param isCheck 是否check状态
     * @param view    view对象
     * @param data    BookListMangaEntity对象
     */
    private void toggleCollect(boolean isCheck, TextView view, BookListMangaEntity data) {
        updateCollectButton(isCheck, view);
        // Collecting builds a full record stamped with the current server time; uncollecting only
        // changes the stored status for this manga id.
        if (isCheck) {
            CollectInfoBean collectInfo = new CollectInfoBean();
            collectInfo.setMangaId(StringUtils.parseId(data.getMangaId()));
            collectInfo.setMangaIsSerialize(data.getMangaIsOver());
            collectInfo.setMangaCoverimageUrl(StringUtils.nullToEmpty(data.getMangaCoverimageUrl()));
            collectInfo.setMangaName(StringUtils.nullToEmpty(data.getMangaName()));
            collectInfo.setMangaIsNewest(data.getMangaIsNewest());
            collectInfo.setMangaNewsectionTitle(StringUtils.nullToEmpty(data.getMangaNewestContent()));
            collectInfo.setLastUpdateTimestamp(String.valueOf(ServerTimeUtils.getCurrentTime()));
            CollectManager.saveCollectInfo(UserSession.getUserId(), collectInfo);
        } else {
            CollectManager.updateCollectStatus(UserSession.getUserId(), data.getMangaId(), false);
        }
        BackgroundJobUtils.startJob(ManhuarenApplication.getInstance());
        ToastUtils.showAppTypedToast(isCheck ? ManhuarenApplication.getInstance().getString(R.string.str_d_collect_success) : ManhuarenApplication.getInstance().getString(R.string.str_d_uncollect_success), ToastUtils.ToastPersonType.SUCCEED);
    }

    /**
     * Extends RecyclerView.ViewHolder but is used here only as a tag holding the row's views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private RecycledImageView cover;
        private TextView nameView;
        private TextView introView;
        private TextView typeView;
        private TextView labelView;
        private TextView collectView;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = (RecycledImageView) itemView.findViewById(R.id.iv_manga_conver);
            nameView = (TextView) itemView.findViewById(R.id.tv_manga_name);
            collectView = (TextView) itemView.findViewById(R.id.tv_collect);
            introView = (TextView) itemView.findViewById(R.id.tv_manga_intro);
            typeView = (TextView) itemView.findViewById(R.id.tv_manga_type);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
