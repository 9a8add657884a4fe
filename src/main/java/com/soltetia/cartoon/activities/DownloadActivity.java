/*
 * Lists one manga's chapters in up to three tabbed grids (types 1, 0 and 2, built from the word,
 * roll and episode lists) and lets the user pick chapters and queue them for download. initViews
 * reads the intent and calls loadSections. Its result either builds the tabs through
 * buildSectionTabs or refills the existing adapters while keeping selections. onResume reloads
 * after the first result and registers downloadListener, which onStop removes. Chapter clicks go
 * through SectionClickListener, which records the tapped grid in selectedAdapter and keeps the
 * selected count in confirmButton's tag. onDownloadClick gathers the picks and either enqueues
 * them directly or, when any has the paid bit, runs requestDownloadCost, PurchaseCallback,
 * purchaseChapters and RechargeFlow before addDownloadTasks.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import com.soltetia.cartoon.adapter.SectionGridAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetMoreDownChapterNeedCostBean;
import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.bean.PurchaseChapterBean;
import com.soltetia.cartoon.common.dialog.BatchPayDialog;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.ClassifyViewNotHoldView;
import com.soltetia.cartoon.common.view.SectionLabelView;
import com.soltetia.cartoon.common.view.SectionViewNew;
import com.soltetia.cartoon.common.view.ViewListHolder;
import com.soltetia.cartoon.entity.GetSectionsEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.download.DownloadHelper;
import com.soltetia.cartoon.module.download.DownloadManager;
import com.soltetia.cartoon.module.download.DownloadObserver;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.IdMapManager;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.SectionCache;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载页
 */
public class DownloadActivity extends BaseActivity {

    /**
     * The select-all toggle keeps no flag of its own. The button's text, compared against
     * str_select_all or str_select_cancel_all, decides what the next tap does, and
     * PurchaseCallback reads that text through its activity reference.
     */
    TextView selectAllButton;
    ImageView selectAllIcon;
    // -------------------------------------------------------------------------
    // 常量
    // -------------------------------------------------------------------------

    /** 章节列表缓存过期时间：1 小时 */
    private static final long CACHE_EXPIRE_MILLIS = 60 * 60 * 1000L;

    // -------------------------------------------------------------------------
    // 回调接口
    // -------------------------------------------------------------------------

    /**
     * 购买流程回调。
     */
    public interface PayCallback {
        /** 购买成功或无需购买时调用。 */
        void onPaySuccess();
        /** 需要跳转充值时调用。 */
        void onRechargeNeeded();
        /** 需要发起购买时调用。 */
        void onPurchaseNeeded();
        /** 购买失败或取消时调用。 */
        void onPayCancelled();
    }

    // -------------------------------------------------------------------------
    // 点击监听
    // -------------------------------------------------------------------------

    private class SectionClickListener implements SectionViewNew.SectionNewClickListener {
        /**
         * Resolves the grid adapter from the type passed by the section view. The click is ignored
         * when the tabs are not built or no adapter exists for that type. singleSelectMode picks
         * the branch: it starts true, so clicks take the range-selection branch further down. The
         * false branch opens chapters in state 6, offers to cancel states 4 and 5, and counts
         * single picks.
         */
        @Override
        public void onSectionClick(MangaSectionEntity item, int position, int type) {
            if (adaptersByType == null || item == null) return;
            if (!adaptersByType.containsKey(type)) return;
            SectionGridAdapter adapter = adaptersByType.get(type);
            if (adapter == null) return;

            // Remembering the tapped grid matters because clearSelection only resets
            // selectedAdapter; selections in other tabs are left as they are.
            selectedAdapter = adapter;

            if (!singleSelectMode) {
                // 打开阅读页
                if (item.getOfflineState() == 6) {
                    // State 6 items open the reader instead of toggling, but only when
                    // MangaPathUtils.ensureChapterReadable returns true; otherwise the click is
                    // dropped with no message.
                    boolean isDrmContentAvailable = MangaPathUtils.ensureChapterReadable(mangaId, item.getSectionId());
                    if (!isDrmContentAvailable) return;
                    Intent readIntent = new Intent(DownloadActivity.this, ReadActivity.class);
                    readIntent.putExtra("mangaId", mangaId);
                    readIntent.putExtra("sectionId", item.getSectionId());
                    readIntent.putExtra("isMustPay", PayUtils.isMustPay(mangaId));
                    startActivity(readIntent);
                    return;
                }

                // 已在下载任务中 → 询问是否取消下载
                if (item.getOfflineState() == 4
                        || item.getOfflineState() == 5) {
                    // States 4 and 5 go to the cancel dialog, which shows progress and can delete
                    // the task instead of changing the selection.
                    showDownloadingDialog(adapter, item);
                    return;
                }

                // 限免章节不可下载
                if (isNotDownloadable(item)) {
                    // The limited-free check runs before any counting, so a blocked chapter is
                    // forced back to unselected and the grid redrawn, even if the view had just
                    // marked it.
                    showFreeToast();
                    item.setIsSelect(false);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // 选中/取消
                if (item.getOfflineState() == 7) {
                    // Only state 7 items change the running count, and the code treats isSelect as
                    // the state after this click: selected adds one, unselected subtracts one.
                    // With a tag of 2, selecting a third chapter stores 3 in the tag and the
                    // counter text. The tag is then read again to choose between the enabled look
                    // and resetDownloadButton.
                    int count;
                    if (item.isSelect()) {
                        count = StringUtils.toInt(confirmButton.getTag()) + 1;
                    } else {
                        count = StringUtils.toInt(confirmButton.getTag()) - 1;
                    }
                    confirmButton.setTag(count);
                    sectionCountView.setText(count + "");

                    if (StringUtils.toInt(confirmButton.getTag()) > 0) {
                        confirmButton.setEnabled(true);
                        confirmButton.setText(R.string.str_download);
                        confirmLayout.setBackgroundResource(R.drawable.btn_confirm_download_select);
                        confirmIcon.setImageResource(R.mipmap.icon_down_bai);
                        confirmButton.setTextColor(getResources().getColor(R.color.color_white));
                    } else {
                        resetDownloadButton();
                    }
                }
            } else {
                // 区间选择模式
                if (isNotDownloadable(item)) {
                    // In range mode, a click on a blocked chapter also drops any pending range
                    // start, so the next selection begins a new range.
                    showFreeToast();
                    item.setIsSelect(false);
                    adapter.setHighlightPosition(-1);
                    adapter.notifyDataSetChanged();
                } else {
                    if (item.isSelect()) {
                        // A selected item with no pending anchor becomes the range start, provided
                        // fewer than 15 items are already selected in this grid. At the limit only
                        // the tracking event fires and no anchor is set.
                        if (adapter.getHighlightPosition() == -1) {
                            // 第一次点击：记录区间起点
                            if (countSelected(adapter) < 15) {
                                adapter.setHighlightPosition(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                EventTracker.trackSelectionLimit(DownloadActivity.this);
                            }
                        } else {
                            // 第二次点击：选中区间内的章节
                            item.setIsSelect(false);
                            // The endpoint was unselected just above so that countSelected does
                            // not count it before the walk reaches it; selectRange then marks it
                            // again unless the 15 cap stops the walk first. For anchor 2 and a
                            // click on 5, indices 2 to 5 are walked and up to four items selected.
                            selectRange(adapter, position);
                        }
                    } else {
                        // Unselecting any item abandons a pending range start.
                        adapter.setHighlightPosition(-1);
                        adapter.notifyDataSetChanged();
                    }
                    // The count is rebuilt from every grid rather than adjusted by one, because a
                    // range click can change many items at once.
                    updateDownloadButton();
                }
            }
        }

        /**
         * Long presses are ignored on this screen.
         */
        @Override
        public void onSectionLongClick(MangaSectionEntity item, int position, int type) {
        }
    }

    // -------------------------------------------------------------------------
    // 段视图（内部类）
    // -------------------------------------------------------------------------

    private class SectionGridHolder {
        /**
         * Holds the views of one tab page inflated from ll_download_item: the chapter grid, the
         * chapter-count text and the three sort controls, which bindSortButtons wires to the same
         * adapter.
         */
        private Resources resources;
        private View rootView;
        private GridView gridView;
        private TextView countView;
        private TextView sortTextView;
        private ImageView sortLeftView;
        private ImageView sortRightView;

        public SectionGridHolder(Resources res) {
            resources = res;
        }

        /**
         * inflateView must run before any getter, since every view reference stays null until
         * then. It returns this so that buildSectionTabs can chain construction and inflation. The
         * top padding comes from the space_10 dimension.
         */
        public SectionGridHolder inflateView() {
            rootView = RelativeLayout.inflate(DownloadActivity.this, R.layout.ll_download_item, null);
            rootView.setPadding(0,
                    (int) resources.getDimension(com.mangax.pay.R.dimen.space_10), 0, 0);
            countView = (TextView) rootView.findViewById(R.id.tv_section_count);
            sortTextView = (TextView) rootView.findViewById(R.id.tv_sort);
            sortLeftView = (ImageView) rootView.findViewById(R.id.iv_sort_left);
            sortRightView = (ImageView) rootView.findViewById(R.id.iv_sort_right);
            gridView = (GridView) rootView.findViewById(R.id.gv_download);
            return this;
        }

        public GridView getGridView() { return gridView; }
        public View getRootView() { return rootView; }
        public TextView getCountView() { return countView; }
        public TextView getSortTextView() { return sortTextView; }
        public ImageView getSortLeftView() { return sortLeftView; }
        public ImageView getSortRightView() { return sortRightView; }
    }


    // -------------------------------------------------------------------------
    // 字段
    // -------------------------------------------------------------------------

    int mangaId;
    /**
     * The grid whose selection clearSelection resets. Chapter clicks and select-all set it, and
     * each clear sets it back to null.
     */
    private SectionGridAdapter selectedAdapter;
    /**
     * True sends chapter clicks to the range-selection branch of onSectionClick; no code in this
     * class assigns it.
     */
    private boolean singleSelectMode = true;
    private LinearLayout confirmLayout;
    private ImageView confirmIcon;
    private TextView confirmButton;
    private LinearLayout selectAllLayout;

    /**
     * Mirrors the server's isDownloadSelectAll flag. It starts false, so the select-all bar stays
     * hidden until loadSections reports 1, and the select-all tap handler returns early while it
     * is false.
     */
    private boolean selectAllEnabled = false;
    private DownloadDialog downloadDialog;
    private String mangaTitle;
    private String mangaCover;
    private ImageView backButton;
    private TextView titleView;
    private TextView sectionCountView;
    private TextView offlineDetailButton;
    private SectionLabelView labelView;
    /**
     * The last loaded chapter data, replaced on every successful load result.
     */
    private GetSectionsEntity sectionsEntity;
    /**
     * Maps the tab type (1, 0 or 2) to its grid adapter. Only buildSectionTabs creates it, so a
     * refresh reuses the same adapters and only swaps their items. It is null until the first
     * successful load, which many methods check before use.
     */
    private HashMap<Integer, SectionGridAdapter> adaptersByType;
    /**
     * Tab types in label order, so index labelView.getPosition() gives the type of the visible
     * tab.
     */
    private ArrayList<Integer> typeOrder;
    /**
     * True until the first load result of any kind arrives. onResume only reloads once it is
     * false, and onCustomData rebuilds the tabs while it is still true.
     */
    private boolean firstLoad = true;

    /**
     * Binds one download click's selection snapshot (sections and their ids) to the pay flow, so a
     * later purchase or recharge result enqueues the chapters chosen at that moment. It is static
     * and reaches the screen only through the activity reference.
     */
    private static class PurchaseCallback implements PayCallback {
        private final DownloadActivity activity;
        private final ArrayList<MangaSectionEntity> sections;
        private final ArrayList<Integer> sectionIds;
        // 充值流程返回后置为 true，取消时据此清除选中状态
        private boolean payRequested = false;

        PurchaseCallback(DownloadActivity activity, ArrayList<MangaSectionEntity> sections, ArrayList<Integer> sectionIds) {
            this.activity = activity;
            this.sections = sections;
            this.sectionIds = sectionIds;
            payRequested = false;
        }

        /**
         * Called when the cost query reports nothing to pay or the purchase succeeds. It passes
         * true so addDownloadTasks also records the paid chapters as purchased. It then resets
         * select-all, the selection and the button in the same order as the free path in
         * onDownloadClick.
         */
        @Override
        public void onPaySuccess() {
            // 购买成功：加入下载任务
            activity.showToastMessage("添加下载任务成功啦！");
            activity.addDownloadTasks(true, sections);

            // 全选后下载，将全选按钮恢复为未选中状态
            if (activity.getString(R.string.str_select_cancel_all).contentEquals(activity.selectAllButton.getText())) {
                activity.selectAllButton.setText(activity.getString(R.string.str_select_all));
                activity.selectAllIcon.setImageResource(R.mipmap.icon_down_all);
            }

            activity.clearSelection();
            activity.resetDownloadButton();
        }

        /**
         * Cancelling only clears the selection after a recharge round-trip has set payRequested; a
         * plain failed purchase keeps the picks. The flag is reset first, so a second cancel
         * changes nothing.
         */
        @Override
        public void onPayCancelled() {
            // 充值流程返回后取消：清除选中状态
            if (payRequested) {
                payRequested = false;
                activity.clearSelection();
                activity.resetDownloadButton();
            }
        }

        /**
         * Passes itself as both RechargeFlow arguments, so the flow can set payRequested and
         * report back on the same object.
         */
        @Override
        public void onRechargeNeeded() {
            // 跳转充值
            RechargeController.startRecharge(activity, new RechargeFlow(this, this));
        }

        /**
         * Buys the snapshot's ids; purchaseChapters later calls onPaySuccess or onPayCancelled on
         * this object.
         */
        @Override
        public void onPurchaseNeeded() {
            // 发起购买
            activity.purchaseChapters(activity.mangaId, sectionIds, this);
        }
    }

    /**
     * Listener handed to RechargeController. Both handlers call clearRechargeListener before doing
     * anything else.
     */
    private static class RechargeFlow implements RechargeController.RechargeListener {
        private final PurchaseCallback purchaseCallback;
        private final PayCallback payCallback;

        private RechargeFlow(PurchaseCallback purchaseCallback, PayCallback payCallback) {
            this.purchaseCallback = purchaseCallback;
            this.payCallback = payCallback;
        }

        /**
         * After a recharge success it sets payRequested and calls onPayCancelled, which therefore
         * clears the selection and resets the button; no purchase is sent from here.
         */
        @Override
        public void onRechargeSuccess() {
            RechargeController.clearRechargeListener();
            purchaseCallback.payRequested = true;
            payCallback.onPayCancelled();
        }

        /**
         * After a recharge cancel it sends the purchase for the same ids again, and payCallback
         * receives the result.
         */
        @Override
        public void onRechargeCancel() {
            RechargeController.clearRechargeListener();
            purchaseCallback.activity.purchaseChapters(purchaseCallback.activity.mangaId, purchaseCallback.sectionIds, payCallback);
        }
    }

    /**
     * Created lazily and reused for both the recharge-enabled and the plain purchase dialog; each
     * show replaces its info and callback.
     */
    BatchPayDialog payDialog;

    // 下载任务监听
    DownloadObserver downloadListener = new DownloadObserver() {
        // Ignores events for other manga and events that arrive before the tabs exist. Every grid
        // is scanned, and each item with the event's section id gets the total size, done size and
        // state copied in, with only that cell redrawn.
        @Override
        public void onTaskChanged(DownloadManager.DownloadQueueBean queueBean) {
            if (queueBean != null) {
                if (mangaId != queueBean.mangaId) return;
                if (adaptersByType == null) return;
                int sectionId = queueBean.sectionId;
                int downLoadState = queueBean.downloadState;
                int downloadSize = queueBean.downloadSize;
                int doneSize = queueBean.doneSize;
                for (Map.Entry<Integer, SectionGridAdapter> entry : adaptersByType.entrySet()) {
                    SectionGridAdapter sectionGridAdapter = entry.getValue();
                    if (null == sectionGridAdapter) continue;
                    for (int i = 0; i < sectionGridAdapter.getItems().size(); i++) {
                        MangaSectionEntity section = sectionGridAdapter.getItem(i);
                        if (sectionId != section.getSectionId()) continue;
                        section.setCount(downloadSize);
                        section.setOfflineState(downLoadState);
                        section.setCurCount(doneSize);
                        sectionGridAdapter.refreshItem(i, section);
                    }
                }
            }
        }
    };


    // 重置下载按钮
    final void resetDownloadButton() {
        // Sets tag 0 and the disabled grey look. The tag is the selection count read by the click
        // listener and the tab listener, so it must be reset together with the counter text.
        confirmButton.setTag(0);
        sectionCountView.setText("0");
        confirmButton.setEnabled(false);
        confirmButton.setText("请选择章节");
        confirmIcon.setImageResource(R.mipmap.icon_down_hui);
        confirmLayout.setBackgroundResource(R.drawable.btn_confirm_download_normal_hui);
        confirmButton.setTextColor(getResources().getColor(R.color.color_cr_2));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 查询所选付费章节的购买费用，并按账户状态提示或弹出购买弹窗。
     */
    private void requestDownloadCost(int mangaId, ArrayList<Integer> checkedIds, PayCallback callback) {
        // Sends the manga id and the chapter id list and shows progress until any result arrives.
        // The reply's account status decides what happens next; a reply missing account info or
        // the chapter cost part does nothing.
        RequestParams params = new RequestParams();
        params.put("mangaId", mangaId);
        params.put("chapterIds", checkedIds);
        ComicApi.getMoreDownChapterCost(params, new MHRCallbackListener<GetMoreDownChapterNeedCostBean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showCircularProgress();
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                hideCircularProgress();
            }

            @Override
            public void onSuccess(GetMoreDownChapterNeedCostBean data) {
                hideCircularProgress();
                if (data == null || data.getUserAccountInfo() == null || data.getDownpaychapter() == null) return;

                // Statuses 1, 4 and 0 go straight to onPaySuccess, and 4 also shows the
                // pay-success toast first. Statuses 2 and 3 show the batch pay dialog, status -1
                // shows the service-error toast, and any other status does nothing.
                int status = data.getUserAccountInfo().getStatus();

                if (status == 4) {
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_success));
                }

                if (status == 1 || status == 4 || status == 0) {
                    if (callback != null) callback.onPaySuccess();
                } else if (status == 2) {
                    // The dialog gets the selected count, chargeable count, price, both balances,
                    // the promotion data and the original price. setRecharge(true) here versus
                    // false for status 3 is the only difference between the two branches.
                    if (payDialog == null) {
                        payDialog = new BatchPayDialog(DownloadActivity.this);
                    }
                    payDialog.showBatchPayInfo(
                            checkedIds.size(),
                            data.getDownpaychapter().getChapterCount(),
                            data.getDownpaychapter().getMangaCoin(),
                            data.getUserAccountInfo().getRemainingMangaCoin(),
                            data.getUserAccountInfo().getRemainingGiftCoin(),
                            data.getChargeStrategy(),
                            data.getShowPromotionTimeType(),
                            data.getPromotionDescription(),
                            data.getPromotionEndTime(),
                            data.getDownpaychapter().getOriginalMangaCoin()
                    );
                    payDialog.setRecharge(true);
                    payDialog.setCallback(callback);
                    payDialog.show();
                } else if (status == 3) {
                    if (payDialog == null) {
                        payDialog = new BatchPayDialog(DownloadActivity.this);
                    }
                    payDialog.showBatchPayInfo(
                            checkedIds.size(),
                            data.getDownpaychapter().getChapterCount(),
                            data.getDownpaychapter().getMangaCoin(),
                            data.getUserAccountInfo().getRemainingMangaCoin(),
                            data.getUserAccountInfo().getRemainingGiftCoin(),
                            data.getChargeStrategy(),
                            data.getShowPromotionTimeType(),
                            data.getPromotionDescription(),
                            data.getPromotionEndTime(),
                            data.getDownpaychapter().getOriginalMangaCoin()
                    );
                    payDialog.setRecharge(false);
                    payDialog.setCallback(callback);
                    payDialog.show();
                } else if (status == -1) {
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_service_error));
                }
            }
        });
    }

    // 加入下载任务
    final void addDownloadTasks(boolean isNeedPay, ArrayList<MangaSectionEntity> selectedList) {
        // For each chapter, it marks the chapter purchased only when isNeedPay is true and the
        // authority low bit is set. It then enqueues the chapter, unselects it and sets state 5,
        // which later clicks send to the cancel dialog and counting skips.
        for (MangaSectionEntity entity : selectedList) {
            if (isNeedPay && (entity.getAuthority() & 1) == 1) {
                MangaSectionClickController.markPurchased(mangaId, entity.getSectionId());
            }
            DownloadHelper.getInstance(ManhuarenApplication.getInstance())
                    .addDownload(mangaId, entity.getSectionId());
            entity.setIsSelect(false);
            entity.setOfflineState(5);
        }
        // The list is saved before the adapter check, so the records are written even when no
        // grids exist. Every grid is then redrawn because the list can mix tabs.
        MangaDownloadManager.saveSections(mangaId, mangaTitle, "", selectedList);
        if (adaptersByType == null) return;
        for (SectionGridAdapter adapter : adaptersByType.values()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds to initialCount the selected items of one type whose state is 7; a missing tab adds
     * nothing. Unlike countSelected, items in any other state are not counted here.
     */
    private int countDownloadedSelected(int initialCount, int adapterType) {
        int result = initialCount;
        if (adaptersByType.get(adapterType) != null) {
            for (MangaSectionEntity item : adaptersByType.get(adapterType).getItems()) {
                if (item.getOfflineState() == 7 && item.isSelect()) result++;
            }
        }
        return result;
    }

    private void updateDownloadButton() {
        // Sums the three types in the order 1, 0, 2. For example, 2 selected words and 3 selected
        // rolls give a tag and counter of 5 and the enabled look, while a sum of 0 falls back to
        // resetDownloadButton.
        int selectedCount = 0;
        selectedCount = countDownloadedSelected(selectedCount, 1);
        selectedCount = countDownloadedSelected(selectedCount, 0);
        selectedCount = countDownloadedSelected(selectedCount, 2);
        confirmButton.setTag(selectedCount);
        sectionCountView.setText(selectedCount + "");
        if (selectedCount > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setText(R.string.str_download);
            confirmIcon.setImageResource(R.mipmap.icon_down_bai);
            confirmLayout.setBackgroundResource(R.drawable.btn_confirm_download_select);
            confirmButton.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            resetDownloadButton();
        }
    }

    /**
     * Collects the ids of selected state-7 items from the old list, then sets each new item's
     * selection to whether its id is in that set. For old picks {12, 15}, new items 12 and 15
     * become selected and all others unselected. When nothing was picked, the new items keep
     * whatever selection they arrived with.
     */
    private void restoreSelection(ArrayList<MangaSectionEntity> oldList, ArrayList<MangaSectionEntity> newList) {
        HashMap<Integer, Boolean> selectMap = new HashMap<>();
        for (MangaSectionEntity item : oldList) {
            if (item == null) continue;
            if (item.getOfflineState() == 7 && item.isSelect()) {
                selectMap.put(item.getSectionId(), true);
            }
        }
        if (selectMap.size() > 0) {
            for (MangaSectionEntity item : newList) {
                item.setIsSelect(Boolean.TRUE.equals(selectMap.get(item.getSectionId())));
            }
        }
    }

    private void loadSections(final int mangaId, final boolean isFirst) {
        // Works through the callback's hooks. onAsyncPreRequest supplies the cached bean,
        // onAsyncIsNetWork decides whether to fetch, raw network text is stored with a timestamp,
        // and onAsyncCustomData turns either source into a GetSectionsEntity. isFirst forces a tab
        // rebuild; otherwise the existing grids are refilled.
        ComicApi.getSections(mangaId, new MHRCallbackListener<GetSectionsBean>() {
            @Override
            public boolean onAsyncIsNetWork() {
                // A fetch happens only when the stored update time is more than an hour away from
                // now. Because of abs, a stamp more than an hour in the future also forces a
                // fetch.
                long updatetime = ConfigStore.getSectionUpdateTime(mangaId);
                return Math.abs(System.currentTimeMillis() - updatetime) > CACHE_EXPIRE_MILLIS;
            }

            @Override
            public void onAsyncPreOriginal(String data) {
                // Stores the raw reply and the current time, which the next onAsyncIsNetWork
                // compares against.
                SectionCache.saveSectionsJson(mangaId, data);
                ConfigStore.setSectionUpdateTime(mangaId, System.currentTimeMillis());
            }

            @Override
            public GetSectionsEntity onAsyncCustomData(GetSectionsBean data, boolean isNetwork) {
                if (data == null) return null;
                // Purchased ids are taken only from network data, so a cached reply is not used to
                // update the purchased map or the per-user id map.
                if (isNetwork && data.getPayedList() != null) {
                    MangaSectionClickController.updatePurchasedMap(data.getPayedList(), mangaId);
                    IdMapManager.saveIdMap(UserSession.getUserIdValue(), mangaId, data.getPayedList());
                }
                return MangaDownloadManager.buildSectionsEntity(mangaId, data);
            }

            @Override
            public GetSectionsBean onAsyncPreRequest() {
                return SectionCache.getSectionsBean(mangaId);
            }

            @Override
            public void onCustomData(Object data, boolean fromNetwork) {
                if (data == null) return;
                sectionsEntity = (GetSectionsEntity) data;
                // Either flag leads to a full rebuild: isFirst comes from initViews, and firstLoad
                // holds while no result has arrived yet. The select-all bar is touched only when
                // the server flag differs from the current one. The rebuild ends by resetting the
                // button so the tag matches the fresh grids.
                if (isFirst || firstLoad) {
                    boolean isAllDownload = sectionsEntity.getIsDownloadSelectAll() == 1;
                    if (selectAllEnabled != isAllDownload) {
                        selectAllEnabled = isAllDownload;
                        if (selectAllEnabled) {
                            selectAllLayout.setVisibility(View.VISIBLE);
                            selectAllButton.setText(getString(R.string.str_select_all));
                            selectAllIcon.setImageResource(R.mipmap.icon_down_all);
                        } else {
                            selectAllLayout.setVisibility(View.GONE);
                        }
                    }
                    buildSectionTabs(getResources());
                    resetDownloadButton();
                } else {
                    // 刷新数据，保留选中状态
                    boolean isAllDownload = sectionsEntity.getIsDownloadSelectAll() == 1;
                    if (selectAllEnabled != isAllDownload) {
                        selectAllEnabled = sectionsEntity.getIsDownloadSelectAll() == 1;
                        if (selectAllEnabled) {
                            selectAllLayout.setVisibility(View.VISIBLE);
                            selectAllButton.setText(getString(R.string.str_select_all));
                            selectAllIcon.setImageResource(R.mipmap.icon_down_all);
                        } else {
                            selectAllLayout.setVisibility(View.GONE);
                        }
                    }
                    // Each tab is refilled in place. Selections are copied from the current items
                    // before clearItems empties the adapter, the new items are appended, and they
                    // are reversed again if the user had flipped the order. A tab whose list was
                    // empty at build time has no adapter and is skipped, even if data now exists.
                    if (sectionsEntity != null && adaptersByType != null) {
                        SectionGridAdapter adapterWordUnderLine = adaptersByType.get(1);
                        if (adapterWordUnderLine != null) {
                            ArrayList<MangaSectionEntity> oldList = (ArrayList<MangaSectionEntity>) adapterWordUnderLine.getItems();
                            restoreSelection(oldList, sectionsEntity.getMangaWords());
                            adapterWordUnderLine.clearItems();
                            adapterWordUnderLine.appendItems(sectionsEntity.getMangaWords());
                            reverseIfDescending(adapterWordUnderLine);
                        }
                        SectionGridAdapter adapterRoll = adaptersByType.get(0);
                        if (adapterRoll != null) {
                            ArrayList<MangaSectionEntity> oldList = (ArrayList<MangaSectionEntity>) adapterRoll.getItems();
                            restoreSelection(oldList, sectionsEntity.getMangaRolls());
                            adapterRoll.clearItems();
                            adapterRoll.appendItems(sectionsEntity.getMangaRolls());
                            reverseIfDescending(adapterRoll);
                        }
                        SectionGridAdapter adapterEpisode = adaptersByType.get(2);
                        if (adapterEpisode != null) {
                            ArrayList<MangaSectionEntity> oldList = (ArrayList<MangaSectionEntity>) adapterEpisode.getItems();
                            restoreSelection(oldList, sectionsEntity.getMangaEpisode());
                            adapterEpisode.clearItems();
                            adapterEpisode.appendItems(sectionsEntity.getMangaEpisode());
                            reverseIfDescending(adapterEpisode);
                        }
                    }
                }
                // firstLoad becomes false on every outcome, so onResume reloads from then on.
                hideCircularProgress();
                firstLoad = false;
            }

            @Override
            public void onFailure(HttpException error) {
                firstLoad = false;
                hideCircularProgress();
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                firstLoad = false;
                hideCircularProgress();
            }

            @Override
            public void onPreExecute() {
                showCircularProgress();
                super.onPreExecute();
            }
        });
    }

    /**
     * Creates fresh maps and one page per non-empty list in the fixed order words (1), rolls (0),
     * episodes (2), so label index, view index and typeOrder index line up. Each page gets its own
     * adapter and SectionClickListener, and types are stamped onto items before they are added.
     * The count label shows the adapter size, e.g. "共40章" for 40 chapters. The holder then goes
     * back to labelView and isReady is called.
     */
    private void buildSectionTabs(Resources res) {
        if (sectionsEntity == null) return;
        adaptersByType = new HashMap<>();
        typeOrder = new ArrayList<>();
        ViewListHolder holder = labelView.getDescriptor();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<View> views = new ArrayList<View>();

        if (sectionsEntity.getMangaWords() != null && sectionsEntity.getMangaWords().size() > 0) {
            labels.add(res.getString(R.string.str_d_word));
            SectionGridHolder sectionRowHolder = new SectionGridHolder(res).inflateView();
            GridView gridWord = sectionRowHolder.getGridView();
            View wordView = sectionRowHolder.getRootView();
            SectionGridAdapter adapterWordUnderLine = new SectionGridAdapter(DownloadActivity.this, gridWord, 1);
            adapterWordUnderLine.setDisplayStyle(mangaId);
            typeOrder.add(1);
            adaptersByType.put(1, adapterWordUnderLine);
            adapterWordUnderLine.setClickListener(new SectionClickListener());
            setSectionType(sectionsEntity.getMangaWords(), 1);
            adapterWordUnderLine.appendItems(sectionsEntity.getMangaWords());
            bindSortButtons(sectionRowHolder, adapterWordUnderLine);
            sectionRowHolder.getCountView().setText("共" + adapterWordUnderLine.getCount() + "章");
            gridWord.setAdapter(adapterWordUnderLine);
            views.add(wordView);
        }

        if (sectionsEntity.getMangaRolls() != null && sectionsEntity.getMangaRolls().size() > 0) {
            labels.add(res.getString(R.string.str_d_roll));
            SectionGridHolder sectionRowHolder = new SectionGridHolder(res).inflateView();
            GridView gridRoll = sectionRowHolder.getGridView();
            View rollView = sectionRowHolder.getRootView();
            SectionGridAdapter adapterRoll = new SectionGridAdapter(DownloadActivity.this, gridRoll, 0);
            adapterRoll.setDisplayStyle(mangaId);
            adapterRoll.setClickListener(new SectionClickListener());
            setSectionType(sectionsEntity.getMangaRolls(), 0);
            typeOrder.add(0);
            adaptersByType.put(0, adapterRoll);
            adapterRoll.appendItems(sectionsEntity.getMangaRolls());
            bindSortButtons(sectionRowHolder, adapterRoll);
            sectionRowHolder.getCountView().setText("共" + adapterRoll.getCount() + "章");
            gridRoll.setAdapter(adapterRoll);
            views.add(rollView);
        }

        if (sectionsEntity.getMangaEpisode() != null && sectionsEntity.getMangaEpisode().size() > 0) {
            labels.add(res.getString(R.string.str_d_episode));
            SectionGridHolder sectionRowHolder = new SectionGridHolder(res).inflateView();
            GridView gridEpisode = sectionRowHolder.getGridView();
            View episodeView = sectionRowHolder.getRootView();
            SectionGridAdapter adapterEpisode = new SectionGridAdapter(DownloadActivity.this, gridEpisode, 2);
            adapterEpisode.setDisplayStyle(mangaId);
            adapterEpisode.setClickListener(new SectionClickListener());
            setSectionType(sectionsEntity.getMangaEpisode(), 2);
            typeOrder.add(2);
            adaptersByType.put(2, adapterEpisode);
            adapterEpisode.appendItems(sectionsEntity.getMangaEpisode());
            bindSortButtons(sectionRowHolder, adapterEpisode);
            sectionRowHolder.getCountView().setText("共" + adapterEpisode.getCount() + "章");
            gridEpisode.setAdapter(adapterEpisode);
            views.add(episodeView);
        }
        holder.setLabels(labels);
        holder.setViews(views);
        labelView.setDescriptor(holder);
        labelView.isReady();
    }

    private void setSectionType(ArrayList<MangaSectionEntity> sections, int type) {
        if (sections != null) {
            for (MangaSectionEntity sub : sections)
                sub.setSectionType(type);
        }
    }

    /**
     * Any of the three sort views reverses the adapter list in place and flips isShowLabel, which
     * reverseIfDescending reads later. The text and arrow icons switch between the increase and
     * decrease strings, based on the text currently shown.
     */
    private void bindSortButton(SectionGridHolder holder, View sortButton, final SectionGridAdapter adapter) {
        sortButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Collections.reverse(adapter.getItems());
                adapter.setShowLabel(!adapter.isShowLabel());
                adapter.notifyDataSetChanged();
                if (StringUtils.nullToEmpty(holder.getSortTextView().getText())
                        .equals(StringUtils.nullToEmpty(getResources().getString(R.string.str_md_order_increase)))) {
                    holder.getSortTextView().setText(R.string.str_md_order_decrease);
                    holder.getSortLeftView().setImageResource(R.mipmap.icon_sort_left_gray);
                    holder.getSortRightView().setImageResource(R.mipmap.icon_sort_right_black);
                } else {
                    holder.getSortTextView().setText(R.string.str_md_order_increase);
                    holder.getSortLeftView().setImageResource(R.mipmap.icon_sort_left_black);
                    holder.getSortRightView().setImageResource(R.mipmap.icon_sort_right_gray);
                }
            }
        });
    }

    /**
     * Reapplies the reversal after a refresh. isShowLabel flips with each sort click, so when it
     * is set the new items are reversed to match the order the user last saw.
     */
    private void reverseIfDescending(SectionGridAdapter adapter) {
        if (adapter.isShowLabel()) {
            Collections.reverse(adapter.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    private void bindSortButtons(SectionGridHolder holder, SectionGridAdapter adapter) {
        bindSortButton(holder, holder.getSortTextView(), adapter);
        bindSortButton(holder, holder.getSortLeftView(), adapter);
        bindSortButton(holder, holder.getSortRightView(), adapter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_download;
    }

    private void checkAnySelected() {
        for (SectionGridAdapter adapter : adaptersByType.values()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MangaSectionEntity item = adapter.getItem(i);
                switch (item.getOfflineState()) {
                    case 6:
                    case 5:
                    case 4:
                        continue;
                    default:
                        if (item.isSelect()) return;
                }
            }
        }
    }

    /**
     * Affects only selectedAdapter. It unselects every selected item outside states 4, 5 and 6,
     * clears the range anchor, redraws, and sets the adapter to null, so a second call does
     * nothing.
     */
    final void clearSelection() {
        if (selectedAdapter == null) return;
        for (int i = 0; i < selectedAdapter.getCount(); i++) {
            MangaSectionEntity item = selectedAdapter.getItem(i);
            if (!item.isSelect()) continue;
            switch (item.getOfflineState()) {
                case 5:
                case 4:
                case 6:
                    continue;
                default:
                    item.setIsSelect(false);
            }
        }
        selectedAdapter.setHighlightPosition(-1);
        selectedAdapter.notifyDataSetChanged();
        selectedAdapter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstLoad) loadSections(mangaId, false);
        DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addDownloadObserver(downloadListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadHelper.getInstance(ManhuarenApplication.getInstance()).removeDownloadObserver(downloadListener);
    }

    @Override
    protected void initListeners() {
        // On a tab change with a nonzero count, select-all goes back to its idle label and the
        // button resets at once, while clearSelection runs 200 ms later on the label view. With a
        // count of 0 nothing changes.
        labelView.setLabelListener(new ClassifyViewNotHoldView.LabelListener() {
            @Override
            public void onLabelSelected(int pos) {
                if (StringUtils.toInt(confirmButton.getTag()) == 0) return;
                if (selectAllEnabled) {
                    selectAllButton.setText(getString(R.string.str_select_all));
                    selectAllIcon.setImageResource(R.mipmap.icon_down_all);
                }
                labelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearSelection();
                    }
                }, 200);
                resetDownloadButton();
            }
        });
        // Each view gets its own listener instance, and every instance dispatches on the view id.
        backButton.setOnClickListener(createClickListener());
        offlineDetailButton.setOnClickListener(createClickListener());
        confirmButton.setOnClickListener(createClickListener());
        confirmLayout.setOnClickListener(createClickListener());
        selectAllLayout.setOnClickListener(createClickListener());
    }

    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the screen, and the underlined link opens
                // OfflineDetailActivity with activityType 1. Select-all toggles between selecting
                // the current tab and clearing it. The confirm button and its layout both start
                // onDownloadClick.
                int id = view.getId();
                if (id == R.id.iv_left) {
                    finish();
                } else if (id == R.id.tv_download) {
                    Intent intent = new Intent(DownloadActivity.this, OfflineDetailActivity.class);
                    intent.putExtra("activityType", 1);
                    intent.putExtra("mangaId", mangaId);
                    intent.putExtra("mangaName", mangaTitle);
                    startActivity(intent);
                } else if (id == R.id.ll_all_download) {
                    // A tap while select-all is disabled does nothing; otherwise the label text
                    // decides the direction.
                    if (!selectAllEnabled) return;
                    if (getString(R.string.str_select_all).contentEquals(selectAllButton.getText())) {
                        selectAllButton.setText(getString(R.string.str_select_cancel_all));
                        selectAllIcon.setImageResource(R.mipmap.icon_down_all_cancel);
                        selectAllInCurrentTab();
                        updateDownloadButton();
                    } else if (getString(R.string.str_select_cancel_all).contentEquals(selectAllButton.getText())) {
                        selectAllButton.setText(getString(R.string.str_select_all));
                        selectAllIcon.setImageResource(R.mipmap.icon_down_all);
                        clearSelection();
                        resetDownloadButton();
                    }
                } else if (id == R.id.btn_confirm_download || id == R.id.ll_confirm_download) {
                    onDownloadClick();
                }
            }
        };
    }

    /**
     * Maps the visible tab position through typeOrder to its adapter and stops if the position is
     * out of range. Blocked chapters are unselected with one toast each, items in states 4, 5 and
     * 6 are left alone, and all others are selected with no 15-item cap. The adapter becomes
     * selectedAdapter so that cancel-all clears this tab.
     */
    private void selectAllInCurrentTab() {
        if (adaptersByType == null) return;
        if (StringUtils.isNullOrEmpty(typeOrder)) return;
        if (labelView.getPosition() >= typeOrder.size()) return;
        int curType = typeOrder.get(labelView.getPosition());
        SectionGridAdapter curAdapter = adaptersByType.get(curType);
        if (curAdapter == null) return;
        for (int i = 0; i < curAdapter.getCount(); i++) {
            MangaSectionEntity item = curAdapter.getItem(i);
            if (isNotDownloadable(item)) {
                showFreeToast();
                item.setIsSelect(false);
            } else {
                switch (item.getOfflineState()) {
                    case 4:
                    case 6:
                    case 5:
                        continue;
                    default:
                        item.setIsSelect(true);
                }
            }
        }
        selectedAdapter = curAdapter;
        curAdapter.setHighlightPosition(-1);
        curAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the selected items outside states 4, 5 and 6 from every grid, walking each grid
     * from the last index down. One chapter with the authority low bit set sends the whole list
     * through the paid flow. A logged-out user (id -1) gets the login dialog and keeps the
     * selection; a logged-in one gets the cost query with a new PurchaseCallback. Otherwise tasks
     * are added directly.
     */
    private void onDownloadClick() {
        if (adaptersByType == null) return;
        ArrayList<MangaSectionEntity> selectedList = new ArrayList<>();
        Iterator iterator = adaptersByType.values().iterator();
        while (iterator.hasNext()) {
            SectionGridAdapter sectionGridAdapter = (SectionGridAdapter) iterator.next();
            for (int i = sectionGridAdapter.getCount() - 1; i >= 0; i--) {
                MangaSectionEntity item = sectionGridAdapter.getItem(i);
                switch (item.getOfflineState()) {
                    case 5:
                    case 4:
                    case 6:
                        break;
                    default:
                        if (item.isSelect()) {
                            selectedList.add(item);
                        }
                }
            }
        }

        ArrayList<Integer> selectedIds = new ArrayList<>();
        boolean isNeedPay = false;
        for (MangaSectionEntity entity : selectedList) {
            if ((entity.getAuthority() & 1) == 1) {
                isNeedPay = true;
            }
            selectedIds.add(entity.getSectionId());
        }

        if (isNeedPay) {
            if (UserSession.getUserIdValue() != -1) {
                requestDownloadCost(mangaId, selectedIds, new PurchaseCallback(this, selectedList, selectedIds));
            } else {
                MangaSectionClickController.showLoginDialog(this, null);
            }
        } else {
            showToastMessage("添加下载任务成功啦！");
            addDownloadTasks(false, selectedList);

            // 全选后下载，将全选按钮恢复为未选中状态
            if (getString(R.string.str_select_cancel_all).contentEquals(selectAllButton.getText())) {
                selectAllButton.setText(getString(R.string.str_select_all));
                selectAllIcon.setImageResource(R.mipmap.icon_down_all);
            }

            clearSelection();
            resetDownloadButton();
        }
    }

    /**
     * Scales the done count by value over the total; with 30 done of 120 and value 100 it gives
     * 25.
     */
    private int calcPercent(float value, MangaSectionEntity entity) {
        return (int)(entity.getCurCount() * value / entity.getCount());
    }

    /**
     * The dialog is created once and keeps its cancel handler, but the confirm handler is replaced
     * on each call so it acts on this item and adapter. Confirm deletes the task through
     * DownloadHelper: on success the item returns to state 7 and its saved record is removed,
     * otherwise a toast is shown. Nothing is shown while the screen is finishing.
     */
    private void showDownloadingDialog(SectionGridAdapter adapter, MangaSectionEntity item) {
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(this);
            downloadDialog.setCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                }
            });
        }
        downloadDialog.setInfoSpanned(Html.fromHtml(getString(R.string.str_download_cancel,
                calcPercent(100f, item) + "%")));
        downloadDialog.setConfirmButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                if (DownloadHelper.getInstance(ManhuarenApplication.getInstance())
                        .deleteSections(mangaId, item.getSectionId())) {
                    item.setOfflineState(7);
                    adapter.notifyDataSetChanged();
                    MangaDownloadManager.deleteSection(mangaId, item.getSectionId());
                } else {
                    showToastMessage(getString(R.string.str_download_often_click));
                }
            }
        });
        if (!isFinishing()) downloadDialog.show();
    }

    private void showFreeToast() {
        showToastMessage("作品限免中,不支持下载");
    }

    /**
     * A null item counts as downloadable. A section mapped to 1 in this manga's purchased map
     * (keys are section ids as strings) is downloadable; otherwise the item's no-download flag
     * decides. For section 88 with the flag set and "88" mapped to 1, the result is false.
     */
    private boolean isNotDownloadable(MangaSectionEntity item) {
        if (item == null) return false;
        if (MangaSectionClickController.getPurchasedMap() == null) {
            return item.getIsNoAllowDownload() == 1;
        }
        HashMap<String, Integer> purchasedMap = (HashMap<String, Integer>) MangaSectionClickController.getPurchasedMap()
                .get(mangaId);
        if (purchasedMap != null && purchasedMap.get(item.getSectionId() + "") != null
                && 1 == purchasedMap.get(item.getSectionId() + "")) {
            return false;
        }
        return item.getIsNoAllowDownload() == 1;
    }

    /**
     * Walks from the anchor to index, inclusive, in whichever direction they lie. Blocked chapters
     * are unselected with a toast, and states 4, 5 and 6 are skipped. Before each selection the
     * grid's count is checked again, and at 15 the walk stops with a toast. Anchor 3 (selected)
     * and a click on 8, with nothing else picked, select items 3 to 8, six in all. An equal or
     * missing anchor returns with nothing changed.
     */
    private void selectRange(SectionGridAdapter adapter, int index) {
        if (adapter == null) return;
        if (adapter.getHighlightPosition() == -1) return;
        if (adapter.getHighlightPosition() == index) return;
        int selectedCount;
        if (adapter.getHighlightPosition() > index) {
            for (int i = adapter.getHighlightPosition(); i >= index; i--) {
                MangaSectionEntity item = adapter.getItem(i);
                if (isNotDownloadable(item)) {
                    showFreeToast();
                    item.setIsSelect(false);
                    continue;
                }
                if (item.getOfflineState() == 4 || item.getOfflineState() == 6
                        || item.getOfflineState() == 5) {
                    continue;
                }
                selectedCount = countSelected(adapter);
                if (selectedCount >= 15) {
                    ToastUtils.showDefaultToast(this,
                            getString(R.string.str_d_rang_select_max));
                    break;
                }
                item.setIsSelect(true);
            }
        } else if (adapter.getHighlightPosition() < index) {
            for (int i = adapter.getHighlightPosition(); i <= index; i++) {
                MangaSectionEntity item = adapter.getItem(i);
                if (isNotDownloadable(item)) {
                    showFreeToast();
                    item.setIsSelect(false);
                    continue;
                }
                if (item.getOfflineState() == 4 || item.getOfflineState() == 6
                        || item.getOfflineState() == 5) {
                    continue;
                }
                selectedCount = countSelected(adapter);
                if (selectedCount >= 15) {
                    ToastUtils.showDefaultToast(this,
                            getString(R.string.str_d_rang_select_max));
                    break;
                }
                item.setIsSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
        adapter.setHighlightPosition(-1);
        EventTracker.trackSelectionChanged(this);
    }

    /**
     * Counts selected items in one grid, skipping states 4, 5 and 6, so selections in other grids
     * do not count toward the range cap.
     */
    private int countSelected(SectionGridAdapter adapter) {
        int result = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            MangaSectionEntity item = adapter.getItem(i);
            switch (item.getOfflineState()) {
                case 4:
                case 6:
                case 5:
                    break;
                default:
                    if (item.isSelect()) result++;
            }
        }
        return result;
    }

    /**
     * 批量购买章节。
     */
    public void purchaseChapters(int mangaId, ArrayList<Integer> checkedIds, PayCallback callback) {
        // Sends the ids as an array. Exceptions and failures show a toast and call onPayCancelled,
        // and a null reply cancels without a message. Statuses 0, 1 and 2 each show a toast and
        // then cancel, succeed or cancel; any other status reaches no callback.
        ComicApi.purchaseChapter(mangaId, checkedIds.toArray(
                new Integer[checkedIds.size()]), new MHRCallbackListener<PurchaseChapterBean>() {

            private void payCancel() {
                if (callback != null) callback.onPayCancelled();
            }

            @Override
            public void onCustomException(String errorCode, String errorMsg) {
                ToastUtils.showToastMessage(StringUtils.orDefault(errorMsg, "购买失败"));
                payCancel();
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtils.showToastMessage("购买失败");
                payCancel();
            }

            @Override
            public void onSuccess(PurchaseChapterBean data) {
                if (data == null) {
                    payCancel();
                    return;
                }
                if (data.getStatus() == 0) {
                    // 余币不足
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_no_coin));
                    payCancel();
                } else if (data.getStatus() == 1) {
                    // 购买成功
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_success));
                    if (callback != null) callback.onPaySuccess();
                } else if (data.getStatus() == 2) {
                    // 服务异常
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_service_error));
                    payCancel();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Looks up the screen's views and reads the intent extras before the first load starts.
        Resources res = getResources();
        backButton = (ImageView) findViewById(R.id.iv_left);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_all_download);
        selectAllIcon = (ImageView) findViewById(R.id.iv_all_download);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm_download);
        confirmIcon = (ImageView) findViewById(R.id.iv_confirm_download);
        selectAllButton = (TextView) findViewById(R.id.btn_all_download);
        titleView = (TextView) findViewById(R.id.tv_title);
        sectionCountView = (TextView) findViewById(R.id.tv_section_count);
        confirmButton = (TextView) findViewById(R.id.btn_confirm_download);
        // The tag is seeded with 0 before any click listener reads it as the count.
        confirmButton.setTag(0);
        offlineDetailButton = (TextView) findViewById(R.id.tv_download);
        offlineDetailButton.getPaint()
                .setFlags(Paint.UNDERLINE_TEXT_FLAG);
        labelView = (SectionLabelView) findViewById(R.id.slv_download);
        titleView.setText(res.getString(R.string.str_download));
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.icon_black_back);

        // mangaId falls back to -1 when the intent lacks it, and the string extras become empty
        // strings when absent.
        mangaId = getIntent().getIntExtra("mangaId", -1);
        mangaCover = StringUtils.nullToEmpty(getIntent().getStringExtra("mangaCover"));
        mangaTitle = StringUtils.nullToEmpty(getIntent().getStringExtra("mangaTitle"));
        titleView.setText(R.string.str_download);

        // selectAllEnabled is still false at this point, so the bar always starts hidden and the
        // first load result decides.
        if (selectAllEnabled) {
            selectAllLayout.setVisibility(View.VISIBLE);
            selectAllButton.setText(getString(R.string.str_select_all));
            selectAllIcon.setImageResource(R.mipmap.icon_down_all);
        } else {
            selectAllLayout.setVisibility(View.GONE);
        }

        // Called with isFirst true, so the first result builds the tabs instead of refilling
        // adapters that do not exist yet.
        loadSections(mangaId, true);
    }
}
