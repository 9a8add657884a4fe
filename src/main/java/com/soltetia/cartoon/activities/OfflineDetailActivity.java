/*
 * Shows the downloaded chapters of one manga in a grid and lets the user start, pause or delete
 * them. The manga id and title come from the launch intent. Each resume reloads the chapter list
 * and read history from local storage, then registers a download observer that updates single
 * chapters live. Whether the screen is in edit mode is read back from the right title button's
 * text, and refreshAllState uses it to pick the bottom button. When not editing, that button
 * becomes start-all, pause-all or hidden, based on the chapters' offline states.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.adapter.OfflineDetailAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.OfflineDetailBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.StringUtil;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.download.DownloadObserver;
import com.soltetia.cartoon.module.download.DownloadManager;
import com.soltetia.cartoon.module.download.DownloadHelper;
import com.soltetia.cartoon.module.save.OfflineDetailSave;
import com.soltetia.cartoon.module.save.ReadHistorySave;
import com.soltetia.cartoon.module.save.UserInfoSave;
import com.manga.mangaxan.R;

import java.util.ArrayList;

import analytics.EventTracker;

public class OfflineDetailActivity extends BaseActivity {
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private GridView gvDownloadDetail;
    private TextView tvAllState;
    private ImageView ivAllState;
    private View llDownloadAllSelect;
    private View llDownloadMore;
    /**
     * Chapters for mangaId. It is cleared and refilled in place by reloadData, and the download
     * observer updates its items by position.
     */
    private ArrayList<OfflineDetailBean> dataList;
    private int mangaId;
    private OfflineDetailAdapter adapter;
    /**
     * Bottom-button mode last set by refreshAllState. The click handler and resetSelectState read
     * it to decide what the button does and shows.
     */
    private int allState = NONE_CLICK;
    private static final int NONE_CLICK = 0;
    private static final int ALL_START = 1;
    private static final int ALL_PAUSE = 2;
    /**
     * Set to 1 from the intent to hide the "download more" entry. initViews reads it, so initData
     * must have set it before then.
     */
    private int activityType = 0;

    /**
     * Set when the user leaves for DownloadActivity, so that the next onResume also leaves edit
     * mode.
     */
    private boolean refreshOnResume = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_download_detail;
    }

    @Override
    protected void initListeners() {
        ivLeft.setOnClickListener(createClickListener());
        tvRight.setOnClickListener(createClickListener());
        llDownloadAllSelect.setOnClickListener(createClickListener());
        llDownloadMore.setOnClickListener(createClickListener());
        adapter.setStateChangedListener(createAdapterListener());
    }

    @Override
    protected void initViews() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        llDownloadMore = findViewById(R.id.ll_download_more);
        if (activityType == 1) {
            llDownloadMore.setVisibility(View.GONE);
        }
        gvDownloadDetail = (GridView) findViewById(R.id.gv_download_detail);
        tvRight.setVisibility(View.VISIBLE);
        // Leaving edit mode here sets the pencil icon. The edit state is later detected by
        // comparing tvRight's text with the cancel string.
        setEditMode(false);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(StringUtil.getOrDefault(mangaName, getString(R.string.str_download)));
        tvAllState = (TextView) findViewById(R.id.tv_all_state);
        ivAllState = (ImageView) findViewById(R.id.iv_all_state);
        llDownloadAllSelect = findViewById(R.id.ll_download_all_select);

        ivLeft.setImageResource(R.mipmap.icon_black_back);
        adapter = new OfflineDetailAdapter(this, gvDownloadDetail);
        // dataList is still empty at this point; the first fill happens in onResume through
        // reloadData.
        adapter.replaceItems(dataList);
        gvDownloadDetail.setAdapter(adapter);
    }

    @NonNull
    private OfflineDetailAdapter.OnStateChangedListener createAdapterListener() {
        return new OfflineDetailAdapter.OnStateChangedListener() {

            @Override
            public void onStateChanged() {
                // Called whenever an item's state changes inside the adapter, so the
                // start/pause/delete button stays consistent.
                refreshAllState();
            }
        };
    }

    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.iv_left) {
                    OfflineDetailActivity.this.finish();
                    EventTracker.trackOfflineDetailBack(OfflineDetailActivity.this);
                } else if (v.getId() == R.id.ll_download_more) {
                    Intent i = new Intent(OfflineDetailActivity.this, DownloadActivity.class);
                    i.putExtra("mangaId", mangaId);
                    startActivity(i);
                    EventTracker.trackOfflineDetailDownloadMore(OfflineDetailActivity.this);
                    // The next onResume reloads data, because new chapters may have been queued,
                    // and exits edit mode.
                    refreshOnResume = true;
                } else if (v.getId() == R.id.tv_right) { // 编辑
                    // Any text other than the cancel string means we are not yet editing. Entering
                    // edit mode marks every chapter as selected for deletion and turns the bottom
                    // button into delete-all.
                    if (!StringUtil.isEquals(tvRight.getText(), getString(R.string.str_cancel))) {
                        llDownloadAllSelect.setVisibility(View.VISIBLE);
                        tvAllState.setText(R.string.str_all_delete);
                        ivAllState.setImageResource(R.mipmap.icon_all_delete);
                        setEditMode(true);
                        for (OfflineDetailBean offlineDetailBean : dataList) {
                            offlineDetailBean.setSelectDelect(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        resetSelectState();
                    }
                    EventTracker.trackOfflineDetailEdit(OfflineDetailActivity.this);
                } else if (v.getId() == R.id.ll_download_all_select) {
                    // Outside edit mode, the bottom button acts on allState. In ALL_PAUSE it calls
                    // deleteManga, in ALL_START it calls addMangaDownload, and reloadData
                    // refreshes the list after either. A false return shows a "clicking too often"
                    // failure toast.
                    if (!StringUtil.isEquals(tvRight.getText().toString(), getString(R.string.str_cancel))) {
                        if (allState == ALL_PAUSE) {
                            if (DownloadHelper.getInstance(ManhuarenApplication.getInstance()).deleteManga(mangaId)) {
                                reloadData();
                                showToastMessage("下载暂停");
                            } else {
                                ToastUtils.showStringResWithType(R.string.str_download_often_click, ToastUtils.ToastPersonType.FAILURE);
                            }
                        } else if (allState == ALL_START) {
                            if (DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addMangaDownload(mangaId)) {
                                reloadData();
                            } else {

                                ToastUtils.showStringResWithType(R.string.str_download_often_click, ToastUtils.ToastPersonType.FAILURE);
                            }
                        }
                    } else {
                        // In edit mode, the bottom button asks for confirmation before deleting.
                        final DownloadDialog dialog = new DownloadDialog(OfflineDetailActivity.this);
                        dialog.setInfoText(getString(R.string.str_delete_tip));
                        dialog.setCancelButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                EventTracker.trackOfflineDetailDeleteCancel(OfflineDetailActivity.this);
                            }
                        });
                        dialog.setConfirmButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm removes the stored offline records and the manga's
                                // download tasks, then empties the on-screen list.
                                OfflineDetailSave.deleteByMangaId(mangaId);
                                DownloadHelper.getInstance(ManhuarenApplication.getInstance()).deleteManga(mangaId);
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                showToastRes(R.string.str_all_delete_la);
                                dialog.dismiss();
                                EventTracker.trackOfflineDetailDeleteConfirm(OfflineDetailActivity.this);
                            }
                        });
                        dialog.show();
                        EventTracker.trackOfflineDetailDeleteDialogShow(OfflineDetailActivity.this);
                    }
                }
            }
        };
    }

    private String mangaName;

    /**
     * 初始化全部点击状态
     */
    private void resetSelectState() {
        // Restores the bottom button from the last computed allState instead of rescanning
        // dataList, then leaves edit mode and clears every chapter's delete flag. The empty-list
        // and null-adapter returns make it callable before the list or adapter exist.
        if (allState == ALL_START) {
            showAllStartButton();
        } else if (allState == ALL_PAUSE) {
            showAllPauseButton();
        } else {
            hideAllSelect();
        }
        setEditMode(false);
        if (StringUtil.isEmptyList(dataList)) {
            return;
        }
        for (OfflineDetailBean offlineDetailBean : dataList) {
            offlineDetailBean.setSelectDelect(false);
        }
        if (null == adapter) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so loadMangaFromIntent reads the new extras, not the original
        // launch intent.
        setIntent(intent);
        loadMangaFromIntent();
    }

    private void loadMangaFromIntent() {
        Intent intent = getIntent();
        mangaName = intent.getStringExtra("mangaName");
        int newMangaId = intent.getIntExtra("mangaId", -1);
        // A missing id (default -1) closes the screen with a failure toast. Otherwise a reload
        // happens only when the id differs from the one already shown.
        if (newMangaId < 0) {
            ToastUtils.showAppTypedToast(getString(R.string.str_n_download_failure), ToastUtils.ToastPersonType.FAILURE);
            finish();
            return;
        }
        if (newMangaId != mangaId) {
            mangaId = newMangaId;
            reloadData();
        }
        tvTitle.setText(StringUtil.getOrDefault(mangaName, "离线详情"));
    }

    private void reloadData() {
        // Read history is fetched for the current user and this manga and handed to the adapter.
        // The list is then rebuilt from offline storage, and the bottom button is recomputed.
        ReadhistoryInfoEntity readhistoryInfoEntity = ReadHistorySave.getReadHistory(UserInfoSave.getUserId(), mangaId);
        dataList.clear();
        dataList.addAll(OfflineDetailSave.getOfflineDetails(mangaId));
        adapter.setReadHistory(readhistoryInfoEntity);
        adapter.notifyDataSetChanged();
        refreshAllState();
    }

    private void resetEditButton() {
        tvRight.setText("");
        Drawable drawable = null;
        // On Lollipop and later, the theme-aware overload of getDrawable is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.cr_icon_edit, getTheme());
        } else {
            drawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.cr_icon_edit);
        }
        // setCompoundDrawables draws using the drawable's own bounds. Without setting them, the
        // icon would have empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRight.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Edit mode is marked only by tvRight showing the cancel text with no icon. Leaving it
     * restores an empty text with the edit icon.
     */
    private void setEditMode(boolean isEdit) {
        if (isEdit) {
            tvRight.setText(R.string.str_cancel);
            tvRight.setCompoundDrawables(null, null, null, null);
        } else {
            resetEditButton();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        dataList = new ArrayList<>();
        mangaId = intent.getIntExtra("mangaId", -1);
        activityType = intent.getIntExtra("activityType", 0);
        mangaName = StringUtil.getOrDefault(intent.getStringExtra("mangaName"), "下載管理");
    }

    public void refreshAllState() {
        // In edit mode, the button is always delete-all, and the chapter states are not examined.
        boolean isShowAllDelete = StringUtil.isEquals(tvRight.getText(), getString(R.string.str_cancel));
        if (isShowAllDelete) {
            llDownloadAllSelect.setVisibility(View.VISIBLE);
            tvAllState.setText(R.string.str_all_delete);
            ivAllState.setImageResource(R.mipmap.icon_all_delete);
            return;
        }

        // Chapters in state 6 are skipped. Any state other than 4 or 5 gives ALL_START. Otherwise
        // any state 4 or 5 chapter gives ALL_PAUSE. The button is hidden only when every chapter
        // is state 6 or the list is empty. Example: states {4, 6} give ALL_PAUSE; {5, 2} give
        // ALL_START; {6, 6} hide the button.
        boolean isAllFinish = true;
        boolean hasOtherState = false;
        for (OfflineDetailBean bean : dataList) {
            if (bean.getOfflineState() == 6) {
                continue;
            }
            if (bean.getOfflineState() != 4 && bean.getOfflineState() != 5) {
                isAllFinish = false;
                hasOtherState = true;
                break;
            }
            isAllFinish = false;
        }

        if (isAllFinish) {
            allState = NONE_CLICK;
            hideAllSelect();
        } else if (hasOtherState) {
            allState = ALL_START;
            showAllStartButton();
        } else {
            allState = ALL_PAUSE;
            showAllPauseButton();
        }
    }

    public void hideAllSelect() {
        llDownloadAllSelect.setVisibility(View.GONE);
    }

    private void showAllStartButton() {
        llDownloadAllSelect.setVisibility(View.VISIBLE);
        tvAllState.setText(R.string.str_all_start);
        ivAllState.setImageResource(R.mipmap.icon_all_start);
    }

    private void showAllPauseButton() {
        llDownloadAllSelect.setVisibility(View.VISIBLE);
        tvAllState.setText(R.string.str_all_pause);
        ivAllState.setImageResource(R.mipmap.icon_all_pause);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is registered in onResume and removed here, so it only receives download
        // updates while the screen is in the foreground.
        DownloadHelper.getInstance(ManhuarenApplication.getInstance()).removeDownloadObserver(downloadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs before the observer is added, so live updates apply to the freshly
        // loaded list.
        reloadData();
        DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addDownloadObserver(downloadListener);
        if (refreshOnResume) {
            resetSelectState();
            refreshOnResume = false;
        }
    }

    /**
     * Receives download queue updates for all manga. Updates for other manga ids are ignored. Only
     * the first chapter with a matching sectionId is updated, and refreshAllState runs only when
     * that chapter's state actually changed, so pure progress updates skip the scan.
     */
    DownloadObserver downloadListener = new DownloadObserver() {
        @Override
        public void onTaskChanged(DownloadManager.DownloadQueueBean downloadQueueBean) {
            if (null == downloadQueueBean) {
                return;
            }
            int mangaId = downloadQueueBean.mangaId;
            if (OfflineDetailActivity.this.mangaId != mangaId) { // 判断漫画id
                return;
            }
            int sectionId = downloadQueueBean.sectionId;
            int offlineState = downloadQueueBean.downloadState;
            int totalcount = downloadQueueBean.downloadSize;
            int curcount = downloadQueueBean.doneSize;
            for (int i = 0; i < dataList.size(); i++) {
                if (sectionId == dataList.get(i).getSectionId()) {// 判断章节id
                    int oldOfflineState = dataList.get(i).getOfflineState();
                    dataList.get(i).setOfflineCount(totalcount);
                    dataList.get(i).setOfflineState(offlineState);
                    dataList.get(i).setOfflineCurCount(curcount);
                    // Redraws just that grid cell instead of notifying the whole adapter.
                    adapter.refreshItem(i, dataList.get(i));
                    if (oldOfflineState != offlineState) {
                        refreshAllState();
                    }
                    return;
                }
            }
        }
    };
}
