/*
 * Shows the downloaded chapters of one manga in a three-column GridView, with cover, chapter name,
 * page progress and a state icon, and turns taps into download-queue actions. getItemView inflates
 * or reuses a row and passes it to bindHolder, which also builds click listeners that capture the
 * position, bean and state as they were at that bind. Tapping a finished chapter opens
 * ReadActivity, carrying stored pages when it is the chapter in the history given to
 * setReadHistory. Tapping a paused, waiting or downloading chapter asks DownloadHelper to queue or
 * remove it, updates the bean, notifies the OnStateChangedListener and redraws only that cell
 * through refreshItem.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.OfflineDetailBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.download.DownloadHelper;
import com.soltetia.cartoon.module.download.DownloadLogger;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.mangax.pay.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import analytics.EventTracker;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 下载适配器
 */

public class OfflineDetailAdapter extends BaseListAdapter<OfflineDetailBean> {

    /**
     * Used by refreshItem to reach the child view currently showing a given adapter position.
     */
    private GridView gridView;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /** item总共的宽度 */
    private int itemWidth;
    /** item总共的高度 */
    private int itemHeight;
    /** Item的水平间距 */
    private int horizontalSpacing;

    private ReadhistoryInfoEntity readHistory;
    /**
     * -1 stands for no chapter in the reading history; bindHolder compares it with each bean to
     * show the continue icon.
     */
    private int readingSectionId = -1;
    private OnStateChangedListener stateListener;

    /**
     * Same cover sizing as the collection grid: (screen width - 2 gaps) / 3, with height = width /
     * 0.75 for a 3:4 cover.
     */
    public OfflineDetailAdapter(Context context, GridView mGridview) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        horizontalSpacing = (int) context.getResources().getDimension(R.dimen.space_1);
        itemWidth = (ManhuarenApplication.getScreenWidth() - horizontalSpacing * 2) / 3;
        itemHeight = (int) (itemWidth / 0.75f);
        gridView = mGridview;
    }

    /**
     * Page 0 of the chapter serves as its cover; a file URI is returned only when that file exists
     * on disk, otherwise null.
     */
    private String getLocalCoverPath(int mangaId, int sectionId) {
        String coverPath = MangaPathUtils.getMangaxFilePath(mangaId, sectionId, 0);
        File file = new File(coverPath);
        if (file.exists()) {
            return "file://" + coverPath;
        }
        return null;
    }

    /**
     * The cover is chosen in this order: the local cover already stored on the bean, then a disk
     * lookup, then the remote showCover. A local path that is found is saved on the bean, so later
     * binds skip the file check.
     */
    private void bindHolder(final OfflineViewHolder holder, final OfflineDetailBean bean, int position) {
        /** 封面 */
        String localCover;
        if (StringUtils.isBlank(bean.getLocalCover())) {
            localCover = getLocalCoverPath(bean.getMangaId(), bean.getSectionId());
        } else {
            localCover = bean.getLocalCover();
        }
        if (!StringUtils.isBlank(localCover)) {
            bean.setLocalCover(localCover);
        }
        final String coverPath;
        if (StringUtils.isBlank(localCover)) {
            coverPath = bean.getShowCover();
        } else {
            coverPath = localCover;
        }
        imageLoader.displayImage(
                StringUtils.nullToEmpty(coverPath),
                holder.coverImage,
                ImageOptions.getDefaultOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Falls back to the placeholder when the bitmap is missing, recycled, or
                        // taller than twice the screen height; on a 1920 px tall screen, a 4000 px
                        // image is replaced.
                        if (loadedImage == null
                                || loadedImage.isRecycled()
                                || loadedImage.getHeight() > ManhuarenApplication.getScreenHeight() * 2) {
                            holder.coverImage.setImageResource(com.manga.mangaxan.R.mipmap.mhr_ic_default);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }
        );
        /** 继续阅读图标 */
        if (readingSectionId == bean.getSectionId()) {
            holder.goOnIcon.setVisibility(View.VISIBLE);
        } else {
            holder.goOnIcon.setVisibility(View.GONE);
        }
        /** 章节名称 */
        holder.sectionNameText.setText(StringUtils.nullToEmpty(bean.getSectionName()));
        /** 下载进度 */
        holder.progressText.setText(StringUtils.nullToEmpty(bean.getOfflineCurCount() + "/" + bean.getOfflineCount()) + "頁");
        // Max is the total page count and progress the downloaded count, so a bean at 12 of 30
        // pages shows 12/30.
        holder.progressBar.setMax(bean.getOfflineCount());
        holder.progressBar.setProgress(bean.getOfflineCurCount());
        /** 下载速度 */
        holder.speedText.setVisibility(View.GONE);
        /** 下载状态图标 */
        int stateIcon = getStateIcon(bean.getOfflineState());
        // Only the finished state returns -1, which hides the icon, the downloading overlay and
        // the progress ring together.
        if (stateIcon == -1) {
            holder.stateIcon.setVisibility(View.GONE);
            holder.downloadingView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.downloadingView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(stateIcon);
        }
        // Listeners are rebuilt on every bind because they capture the state as it is now; a cell
        // must be rebound after a state change, as refreshItem does, for taps to act on the new
        // state.
        holder.stateIcon.setOnClickListener(createClickListener(position, bean, bean.getOfflineState()));
        holder.coverImage.setOnClickListener(createClickListener(position, bean, bean.getOfflineState()));
    }

    /**
     * Turns an adapter position into a child index: with first visible position 6, position 8 is
     * child 2. Positions that are not on screen are skipped and are bound normally by getItemView
     * when scrolled into view.
     */
    public void refreshItem(int position, OfflineDetailBean bean) {
        int index = position - gridView.getFirstVisiblePosition();
        if (index >= 0 && index < gridView.getChildCount()) {
            View view = gridView.getChildAt(index);
            if (view == null) {
                return;
            }
            bindHolder((OfflineViewHolder) view.getTag(), bean, position);
        }
    }

    /**
     * Size and margins are set only when a row is inflated; the first two columns get a right gap
     * and the third none, based on the position at inflation.
     */
    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        OfflineViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.manga.mangaxan.R.layout.lv_offline_detail_item, null);
            holder = new OfflineViewHolder(convertView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            int modulus = position % 3;
            if (modulus == 0) {
                layoutParams.setMargins(0, 0, horizontalSpacing, 0);
            } else if (modulus == 1) {
                layoutParams.setMargins(0, 0, horizontalSpacing, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.coverImage.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (OfflineViewHolder) convertView.getTag();
        }
        OfflineDetailBean bean = getItem(position);
        // The delete overlay is set before bindHolder; its listener is attached only while the
        // bean is in delete mode.
        if (bean != null) {
            if(bean.isSelectDelect()){
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);

                holder.deleteIcon.setOnClickListener(createDeleteListener(bean));
            }else{
                holder.deleteView.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
            }
            bindHolder(holder, bean, position);
        }
        return convertView;
    }

    /**
     * Only updates the fields; rows show the new continue icon once they are rebound.
     */
    public void setReadHistory(ReadhistoryInfoEntity readHistory) {
        this.readHistory = readHistory;
        if (readHistory != null) {
            readingSectionId = readHistory.getSectionId();
        } else {
            readingSectionId = -1;
        }
    }
    private void showRepeatClickToast() {
        ToastUtils.showTypedToast(ManhuarenApplication.getInstance(),
                context.getString(com.manga.mangaxan.R.string.str_download_often_click),
                ToastUtils.ToastPersonType.SUCCEED);
    }

    private View.OnClickListener createClickListener(final int position, final OfflineDetailBean item, final int state) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The position is checked against the current count because the list may have
                    // shrunk since this listener was built.
                    if (position >=0 && position < getCount() && item != null) {
                        if (state == 6) {//如果是下载完成,直接跳阅读页
                            // A chapter that MangaPathUtils reports as unreadable is ignored, as
                            // is any tap while the chapter is in delete mode.
                            if(!MangaPathUtils.ensureChapterReadable(item.getMangaId(),item.getSectionId())){
                                return;
                            }
                            if(item.isSelectDelect()){//当前在编辑状态
                                return;
                            }
                            Intent intent = new Intent(context, ReadActivity.class);
                            // Stored page positions and the manga name are passed only when the
                            // tapped chapter is the one in the reading history.
                            if (readHistory != null && readingSectionId == item.getSectionId()) {
                                intent.putExtra("appReadPage", readHistory.getSectionApppage());
                                intent.putExtra("remoteReadPage", readHistory.getSectionPage());
                                intent.putExtra("mangaName", StringUtils.nullToEmpty(readHistory.getMangaName()));
                            }
                            intent.putExtra("mangaId", item.getMangaId());
                            intent.putExtra("sectionId", item.getSectionId());
                            intent.putExtra("isMustPay", PayUtils.checkMustPay(item.getMangaId()));
                            context.startActivity(intent);

                            DownloadLogger.error("==================状态"+"==FINISH");
                            //平台统计
                            EventTracker.trackReadFinish(context);
                            return;
                        }
                        // Paused: if DownloadHelper accepts the chapter, the list item becomes
                        // waiting (5) and the listener is notified; if it refuses, a repeat-click
                        // toast is shown instead.
                        if (state == 3) {// 暂停状态，点击后即改变状态为 等待
                            DownloadLogger.error("当前暂停状态");
                            if (DownloadHelper.getInstance(ManhuarenApplication.getInstance()).
                                    addDownloadIfNetworkOk(item.getMangaId(), item.getSectionId())) {
                                getItems().get(position).setOfflineState(5);
                                if (stateListener != null) {
                                    stateListener.onStateChanged();
                                }
                                DownloadLogger.error("修改等待状态");
                                refreshItem(position, item);

                            }else{
                                showRepeatClickToast();
                            }

                                //平台统计
                                EventTracker.trackDownloadAction(context);

                        } else if (state == 5 || state == 4) {//如果是等待，或者是下载，点击后即变成暂停状态
                            DownloadLogger.error("当前下载或等待状态");
                            if (DownloadHelper.getInstance(ManhuarenApplication.getInstance()).
                                    deleteSections(item.getMangaId(), item.getSectionId())) {
                                getItems().get(position).setOfflineState(3);
                                DownloadLogger.error("修改暂停状态");
                                if (stateListener != null) {
                                    stateListener.onStateChanged();
                                }
                                refreshItem(position, item);
                            }else{
                                showRepeatClickToast();
                            }

                      //平台统计
                        EventTracker.trackDownloadAction(context);
                        }
                        // Every in-range tap that is not on a finished chapter ends here,
                        // redrawing the cell from the item currently at that position.
                        refreshItem(position, getItems().get(position));
                }
            }

        };
    }

    /**
     * Only iv_delete receives this listener. On success the bean leaves the list, the whole grid
     * is refreshed, and MangaDownloadManager deletes the chapter as well; on failure a toast is
     * shown.
     */
    @NonNull
    private View.OnClickListener createDeleteListener(final OfflineDetailBean item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == com.manga.mangaxan.R.id.iv_delete) {
                    if (DownloadHelper.getInstance(ManhuarenApplication.getInstance()).
                            deleteSections(item.getMangaId(), item.getSectionId())) {
                        getItems().remove(item);
                        notifyDataSetChanged();
                        MangaDownloadManager.deleteSection(item.getMangaId(),item.getSectionId());

                    }else{
                        showRepeatClickToast();
                    }
                }
            }
        };
    }

    /**
     * Maps the offline state to an icon resource; states other than 3 to 6 fall back to the paused
     * icon, and finished returns -1 so that no icon is shown.
     */
    private int getStateIcon(int state) {
        if (state == 3) {// 暂停状态
            return com.manga.mangaxan.R.mipmap.icon_offline_start;
        } else if (state == 4) {// 下载状态
            return com.manga.mangaxan.R.mipmap.icon_offline_paush;
        } else if (state == 5) {// 等待状态
            return com.manga.mangaxan.R.mipmap.icon_offline_wait;
        } else if (state == 6) {// 下载完成
            return -1;
        }
        return com.manga.mangaxan.R.mipmap.icon_offline_start;
    }


    public void setStateChangedListener(OnStateChangedListener stateChangedListener) {
        stateListener = stateChangedListener;
    }
    /**
     * Called after a tap moves a chapter between paused and waiting, so the owner can refresh
     * state that depends on the list.
     */
    public interface OnStateChangedListener {
        void onStateChanged();

    }
    /**
     * Stored as the row's tag; both getItemView and refreshItem read it back to rebind a row
     * without new view lookups.
     */
    private static class OfflineViewHolder {
        View downloadingView;
        TextView speedText;
        ImageView deleteIcon;
        ImageView goOnIcon;
        ImageView stateIcon;
        RecycledImageView coverImage;
        TextView sectionNameText;
        TextView progressText;
        RoundProgressBarWidthNumber progressBar;
        View deleteView;

        private OfflineViewHolder(View view) {
            downloadingView = view.findViewById(com.manga.mangaxan.R.id.v_downloading);
            speedText = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_speed);
            deleteIcon = (ImageView) view.findViewById(com.manga.mangaxan.R.id.iv_delete);
            deleteView = view.findViewById(com.manga.mangaxan.R.id.v_delete);
            goOnIcon = (ImageView) view.findViewById(com.manga.mangaxan.R.id.iv_go_on);
            stateIcon = (ImageView) view.findViewById(com.manga.mangaxan.R.id.iv_state);
            coverImage = (RecycledImageView) view.findViewById(com.manga.mangaxan.R.id.iv_show_cover);
            sectionNameText = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_section_name);
            progressText = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_down_manga_progress);
            progressBar = (RoundProgressBarWidthNumber) view.findViewById(com.manga.mangaxan.R.id.rpb_manga_progress);
        }
    }

}
