/*
 * Fills each row of a downloaded-manga list from a MangaDownloadBean: cover image, name,
 * completed-episode count, either a progress bar or the occupied size, a button that opens
 * ReadActivity at the saved reading point, a delete-selection mark and a finished tag.
 * SimpleItemAdapter inflates the layout from getLayoutId and calls convertItem for each row.
 * setEditMode and selectAll only change the adapter flag or the beans' selection flags. Rows show
 * the change the next time convertItem binds them, so the caller has to trigger a redraw.
 */
package com.soltetia.cartoon.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownloadAdapter extends SimpleItemAdapter<MangaDownloadBean> {
    /**
     * Only stored and returned by setSelectable and getSelectable; row binding never reads it.
     */
    private boolean selectable;
    /**
     * Read by every convertItem call: true shows the selection mark and hides the read button on
     * all rows.
     */
    private boolean editMode = false;
    /**
     * Shared loader singleton that loads cover URLs into the row image asynchronously.
     */
    private ImageLoader imageLoader;

    public DownloadAdapter() {
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void convertItem(final CommonViewHolder holder, final MangaDownloadBean bean, int position) {
        // A null holder or bean leaves the recycled row showing whatever it last held.
        if (null == holder || null == bean)
            return;
        View v_middle = null;
        View v_start_space = null;
        ImageView ivItemSelect = null;
        ProgressBar pbLoading = null;
        TextView tvName = null;
        TextView tvStateTxt = null;
        TextView tvGoon = null;
        ImageView ivImg = null;
        ImageView iv_end = null;
        v_middle = holder.getView(R.id.v_middle);
        v_start_space = holder.getView(R.id.v_start_space);

        ivItemSelect = holder.getView(R.id.iv_select_item);//checkbox 选择状态
        pbLoading = holder.getView(R.id.pb_progress);//loading 进度条
        tvName = holder.getView(R.id.tv_manga_name);// 漫画名
        tvGoon = holder.getView(R.id.tv_goon_read);// 继续阅读按钮
        tvStateTxt = holder.getView(R.id.tv_down_manga_progress);// 下载进度
        ivImg = (RecycledImageView) holder.getView(R.id.iv_manga_cover);// 漫画图片
        iv_end = holder.getView(R.id.iv_is_over);//完结 标签
        // A null or empty saved reading section gives the start-reading label; any saved section
        // gives the continue label.
        if (StringUtils.isEmpty(bean.getReadHistorySection())) {
            tvGoon.setText(holder.getContext().getString(R.string.str_md_read));
        } else {
            tvGoon.setText(holder.getContext().getString(R.string.str_bh_goon));
        }
        /** 继续观看观看按钮 */
        tvGoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's bean, so each bind installs a fresh listener on
                // the recycled view; orDefault is given -1 as the section-id default and 0 as the
                // page defaults.
                Intent intent = new Intent(holder.getContext(), ReadActivity.class);

                intent.putExtra("mangaId", bean.getMangaId());
                intent.putExtra("mangaName", StringUtils.nullToEmpty(bean.getMangaName()));
                intent.putExtra("sectionId", StringUtils.orDefault(bean.getReadHistorySectionId(), -1));
                intent.putExtra("appReadPage", StringUtils.orDefault(bean.getReadHistorySectionAppPage(), 0));
                intent.putExtra("remoteReadPage", StringUtils.orDefault(bean.getReadHistorySectionPage(), 0));
                intent.putExtra("clipPage", StringUtils.orDefault(bean.getClipPage(), 0));
                // Whether payment is required is looked up from the manga id when the button is
                // tapped, not when the row is bound.
                intent.putExtra("isMustPay", PayUtils.isMustPay(bean.getMangaId()));//传递的主键id）
                holder.getContext().startActivity(intent);
            }
        });

        /** 设置封面图 */
        if (!StringUtils.isEmpty(bean.getMangaPic())) {
            // An empty picture URL skips the loader and shows the bundled default cover instead.
            imageLoader.displayImage(StringUtils.nullToEmpty(bean.getMangaPic()), ivImg, ImageOptions.getDefaultNoScaleOptions());
        } else {
            ivImg.setImageResource(R.mipmap.mhr_ic_default);
        }

        tvName.setText(StringUtils.nullToEmpty(bean.getMangaName()));
        // The progress maximum is the sum of both counters: getDownCount 3 and getDownComplete 7
        // give max 10 with progress 7.
        int downCount = bean.getDownCount() + bean.getDownComplete();
        int downComplete = bean.getDownComplete();
        tvStateTxt.setText("已下載" + downComplete + "話");
        // 6：下载完成
        if (bean.getDownState() == 6) {
            tvGoon.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            tvStateTxt.setVisibility(View.VISIBLE);
            // Appends to the count text set just above, adding two spaces and the size, so the two
            // setText calls must stay in this order.
            tvStateTxt.setText(tvStateTxt.getText().toString() + "  " + "占用"
                    + StringUtils.nullToEmpty(bean.getDownFileSize()));
        } else {
            tvGoon.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            pbLoading.setMax(downCount);
            pbLoading.setProgress(downComplete);
            // INVISIBLE rather than GONE keeps the text's layout space while the bar shows.
            tvStateTxt.setVisibility(View.INVISIBLE);
        }
        /** 编辑模式 隐藏 继续观看 按钮 */
        if (editMode) {
            // This block runs after the state block and sets the button's visibility on every row,
            // so outside edit mode the button shows whatever the download state is.
            tvGoon.setVisibility(View.GONE);
            ivItemSelect.setVisibility(View.VISIBLE);
        } else {
            tvGoon.setVisibility(View.VISIBLE);
            ivItemSelect.setVisibility(View.GONE);
        }
        /** 设置选择状态 */
        ivItemSelect.setSelected(bean.isSelectDelect());
        // First row shows both spacers, last row hides both, and the others show only v_middle; a
        // one-row list takes the first branch because position 0 is checked first.
        if (position == 0) {
            v_start_space.setVisibility(View.VISIBLE);
            v_middle.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            v_start_space.setVisibility(View.GONE);
            v_middle.setVisibility(View.GONE);
        } else {
            v_start_space.setVisibility(View.GONE);
            v_middle.setVisibility(View.VISIBLE);
        }

        //完结 标签
        final int mangaIsOver = bean.getMangaIsOver();
        // Any nonzero value shows the finished tag.
        iv_end.setVisibility(mangaIsOver == 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * 全选或全部框
     */
    public void selectAll(boolean isSelect) {
        // Sets the flag on each bean from getItems without redrawing; convertItem reads it through
        // isSelectDelect on the next bind.
        List<MangaDownloadBean> items = getItems();
        for (MangaDownloadBean it : items) {
            it.setSelectDelect(isSelect);
        }
    }

    /**
     * 缓存状态转化为文字
     */
    private int getStateText(int state) {
        // Maps state 3 to the pause string, 4 and 5 to the loading string, and every other value
        // to the done string.
        if (state == 3) {
            return R.string.str_download_pause;
        } else if (state == 4) {
            return R.string.str_download_loading;
        } else if (state == 5) {
            return R.string.str_download_loading;
        }
        return R.string.str_download_done;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lv_download_item;
    }

    public boolean getSelectable() {
        return selectable;
    }

    public boolean getEditMode() {
        return this.editMode;
    }

    /** 设置是否编辑模式 */
    public void setEditMode(boolean editMode) {
        // Rows pick up the new mode only when they are next bound.
        this.editMode = editMode;
    }

}
