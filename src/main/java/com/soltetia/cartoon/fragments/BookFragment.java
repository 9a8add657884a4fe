/*
 * Fragment for a user's comic shelf, with three tabs: collected comics, reading history and
 * downloaded comics, each shown by its own adapter in a page built in initTabs. Collect and
 * history lists are synced from the server by versioned requests that repeat until the server
 * marks the data complete, then are reread from the local store. When a list stops scrolling, the
 * visible rows get their comic details from a batch request. Every tab has an edit mode with a
 * select-all and delete bar; the shared rightText button enters and leaves it and hides the bottom
 * bar while editing. The collectLoadedAll and historyLoadedAll flags gate reloading, and a
 * download observer refreshes single rows while the fragment is resumed.
 */
package com.soltetia.cartoon.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.OfflineDetailActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.adapter.CollectAdapter;
import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.DownloadAdapter;
import com.soltetia.cartoon.adapter.ReadHistoryAdapter;
import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetBatchDetailBean;
import com.soltetia.cartoon.bean.GetCollectBean;
import com.soltetia.cartoon.bean.GetReadhistoryBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.MangaShieldDialog;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.ListPageUtils;
import com.soltetia.cartoon.common.utils.PayUtils;
import com.soltetia.cartoon.common.view.BookClassifyView;
import com.soltetia.cartoon.common.view.CollectRefreshHeaderView;
import com.soltetia.cartoon.common.view.GalleryDescriptor;
import com.soltetia.cartoon.common.view.GridViewWithHeaderAndFooter;
import com.soltetia.cartoon.common.view.PinnedSectionListView;
import com.soltetia.cartoon.entity.CollectInfoEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.download.DownloadHelper;
import com.soltetia.cartoon.module.download.DownloadManager;
import com.soltetia.cartoon.module.download.DownloadObserver;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.JsonCacheManager;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The listeners set in initListeners use the adapters and views made in initTabs, so initViews has
 * to run before them.
 */
public class BookFragment extends BaseFragment {
    /**
     * The three indices follow the order in which initTabs adds titles and views, so page position
     * and tab constant are the same number.
     */
    private static final int TAB_COLLECT = 0;
    private static final int TAB_HISTORY = 1;
    private static final int TAB_DOWNLOAD = 2;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; groupHistoryByTime uses it to split history into
     * recent and older sections.
     */
    private static final long SEVEN_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /**
     * Filled lazily by getHomeActivity and then reused.
     */
    private HomeActivity homeActivity;
    private BookClassifyView bookClassifyView;
    private TextView rightText;
    private ReadHistoryAdapter historyAdapter;
    private CollectAdapter collectAdapter;
    private DownloadAdapter downloadAdapter;
    //阅读历史编辑按钮
    private View noHistoryView;
    private View historyEditView;
    private RelativeLayout historySelectAllLayout;
    private RelativeLayout historyDeleteLayout;
    private TextView historySelectAllText;
    private TextView historyDeleteText;
    CollectRefreshHeaderView refreshHeaderView;
    //收藏编辑按钮
    private View noCollectView;
    private View collectEditView;
    private RelativeLayout collectSelectAllLayout;
    private RelativeLayout collectDeleteLayout;
    private TextView collectSelectAllText;
    private TextView collectDeleteText;
    //未登录界面
    private RelativeLayout unloginLayout;
    private TextView loginText;
    private View noDownloadView;
    private View downloadEditView;
    private RelativeLayout downloadSelectAllLayout;
    private RelativeLayout downloadDeleteLayout;
    private TextView downloadSelectAllText;
    private TextView downloadDeleteText;
    /**
     * Set true once the server reports a full collect load; refreshCollect returns at once while
     * it is true, and onResume and onInvisible clear it so the next refresh goes to the server
     * again.
     */
    private boolean collectLoadedAll = false;
    /**
     * Same role as collectLoadedAll, for the history tab and refreshHistory.
     */
    private boolean historyLoadedAll = false;
    /**
     * Created on first need and reused for every item whose section type is 2 or 3.
     */
    private MangaShieldDialog shieldDialog;

    /**
     * Registered in onResume and in the label listener, and removed in onPause, so download
     * progress only reaches the list while the fragment is resumed.
     */
    DownloadObserver downloadListener = new DownloadObserver() {
        @Override
        public void onTaskChanged(final DownloadManager.DownloadQueueBean downLoadMangaBean) {
            // Only state 6 is acted on; other states are ignored and the row keeps its old data
            // until the next full refreshDownload.
            if (downLoadMangaBean != null && downLoadMangaBean.downloadState == 6) {
                int mangaId = downLoadMangaBean.mangaId;
                refreshDownloadItem(mangaId);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frg_book;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {
        // bookClassifyView hosts the tab labels and pages; initTabs fills it, so it must be found
        // first.
        bookClassifyView = (BookClassifyView) view.findViewById(R.id.cfv_book);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        // rightText must be looked up before this call, because setEditIcon writes its text and
        // drawable.
        setEditIcon();//默认显示编辑按钮
        initTabs();//初始化选项卡
    }

    @Override
    protected void initListeners() {
        // The click lands in the tv_right case, which calls exitCurrentTabEdit; that toggles, so
        // the same button both enters and leaves edit mode.
        rightText.setOnClickListener(createTabClickListener());
        // Runs when a tab label is chosen; for the download tab the list reload is delayed instead
        // of done at once.
        bookClassifyView.setLabelListener(new BookClassifyView.LabelListener() {
            @Override
            public void onLabelSelected(final int position) {
                if (position == TAB_DOWNLOAD) {
                    DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addDownloadObserver(downloadListener);//注册下载监听器
                    // Re-checks the position after 800 ms so the reload only happens if the user
                    // is still on the download tab; a quick switch away skips it.
                    bookClassifyView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bookClassifyView.getPosition() == TAB_DOWNLOAD) {
                                refreshDownload();
                            }
                        }
                    }, 800);
                } else {
                    DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addDownloadObserver(downloadListener);//注册下载监听器
                }
            }
        });
        // The old page leaves edit mode first so no tab keeps a hidden selection, then the new
        // page is reset and reloaded.
        bookClassifyView.setOnPageSelectedListener(new BookClassifyView.PageSelectedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                // Each branch toggles only when the old tab is in edit mode, so toggling leaves
                // it.
                if (oldPosition == TAB_HISTORY) {
                    if (historyAdapter.isEditMode()) {
                        toggleTabEditMode(oldPosition);
                    }
                } else if (oldPosition == TAB_COLLECT) {
                    if (collectAdapter.isSelectMode()) {
                        toggleTabEditMode(oldPosition);
                    }
                } else if (oldPosition == TAB_DOWNLOAD) {
                    if (downloadAdapter.getEditMode()) {
                        toggleTabEditMode(oldPosition);
                    }
                }
                // Entering history: leave any edit mode, restore the edit icon, start a reload and
                // show the edit button only when there are rows.
                if (newPosition == TAB_HISTORY) {
                    if (historyAdapter == null)
                        return;
                    // This check runs after the old tab was already toggled, so it only fires if
                    // history itself was still editing.
                    if (historyAdapter.isEditMode())
                        exitCurrentTabEdit();
                    setEditMode(false);
                    refreshHistory();
                    // The count is read right after refreshHistory starts its request, so it
                    // reflects rows already in the adapter; requestHistory sets the button again
                    // when data arrives.
                    rightText.setVisibility(historyAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                } else if (newPosition == TAB_COLLECT) {
                    //读取数据
                    if (collectAdapter == null)
                        return;
                    if (collectAdapter.isSelectMode())
                        exitCurrentTabEdit();
                    setEditMode(false);
                    refreshCollect();
                    rightText.setVisibility(collectAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                } else if (newPosition == TAB_DOWNLOAD) {
                    // Guard for a missing download adapter before its count is read below.
                    if (downloadAdapter == null) {
                        updateEmptyView(downloadAdapter, noDownloadView);
                        return;
                    }
                    if (downloadAdapter != null && downloadAdapter.getEditMode()) {
                        exitCurrentTabEdit();
                    }
                    setEditMode(false);
                    // The download list is not reloaded here; the label listener does that after
                    // its delay.
                    rightText.setVisibility(downloadAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    //正确显示下载大小信息
    private void calculateDownloadSize(final MangaDownloadBean mangaDownLoadBean) {
        // Sums the on-disk size of each downloaded section directory of one comic and stores the
        // formatted total on the bean. A section that throws is skipped, so one unreadable
        // directory adds nothing instead of ending the loop. For example sections of 1.5 and 2.25
        // give 3.75, which goes to formatSize and gets "M" appended. Callers run this on an RxJava
        // io thread.
        ArrayList<String> allSectionIds = MangaDownloadManager.getLocalUrls(mangaDownLoadBean.getMangaId());
        double downFileSize = 0;
        for (String sectionId : allSectionIds) {
            // The 3 is passed unchanged to getFileSize as its unit argument.
            try {
                downFileSize += FileUtils2.getFileSize(MangaPathUtils.getMangaDirPath(sectionId, mangaDownLoadBean.getMangaId()), 3);
            } catch (Exception e) {
            }
        }
        mangaDownLoadBean.setDownFileSize(FileUtils2.formatSize(downFileSize) + "M");
    }

    /**
     * Despite the name, this toggles the current tab's edit mode, so it also enters edit mode when
     * the tab is not editing.
     */
    private void exitCurrentTabEdit() {
        if (bookClassifyView == null) {
            return;
        }
        int position = bookClassifyView.getCurSelect();
        // -1 means no tab is selected, so there is nothing to toggle.
        if (position == -1) {
            return;
        }
        toggleTabEditMode(position);
    }


    /**
     * Flips the edit flag of the given tab's adapter and redraws it, then syncs rightText, the
     * tab's edit bar and the home bottom bar to the new state. When leaving edit mode it also
     * resets the delete count to 0 and clears select-all, so the next edit session starts empty.
     * The tracking event fires on every toggle, in both directions.
     */
    private void toggleTabEditMode(final int position) {
        if (position == TAB_HISTORY) {
            if (historyAdapter == null)
                return;
            // Flipping the flag first lets every following step read the new state from the
            // adapter.
            historyAdapter.setEditMode(!historyAdapter.isEditMode());
            historyAdapter.notifyDataSetChanged();
            setEditMode(historyAdapter.isEditMode());
            // Not editing after the flip means edit mode was just left, so the bar is hidden and
            // selection cleared.
            if (!historyAdapter.isEditMode()) {
                historyEditView.setVisibility(View.GONE);
                getHomeActivity().showBottomBar();
                updateDeleteButton(0, historyDeleteText);
                // Besides resetting the button, setHistorySelectAll(false) clears the select flag
                // on every row.
                setHistorySelectAll(historySelectAllLayout, false);
            } else {
                historyEditView.setVisibility(View.VISIBLE);
                getHomeActivity().hideBottomBar();
            }
            //统计：我的界面，阅读历史，编辑
            EventTracker.onHistoryEdit(getHomeActivity());
        } else if (position == TAB_COLLECT) {//编辑
            if (collectAdapter == null)
                return;
            collectAdapter.setSelectMode(!collectAdapter.isSelectMode());
            collectAdapter.notifyDataSetChanged();
            setEditMode(collectAdapter.isSelectMode());
            if (!collectAdapter.isSelectMode()) {
                collectEditView.setVisibility(View.GONE);
                getHomeActivity().showBottomBar();
                updateDeleteButton(0, collectDeleteText);
                setCollectSelectAll(collectSelectAllLayout, false);
            } else {
                collectEditView.setVisibility(View.VISIBLE);
                getHomeActivity().hideBottomBar();
            }
            //统计：我的界面，收藏，编辑
            EventTracker.onCollectEdit(getHomeActivity());
        } else if (position == TAB_DOWNLOAD) {
            if (downloadAdapter == null)
                return;
            downloadAdapter.setEditMode(!downloadAdapter.getEditMode());
            downloadAdapter.notifyDataSetChanged();
            // The select-all button is reset on both entering and leaving, so a new session starts
            // with it off.
            downloadSelectAllLayout.setSelected(false);
            setEditMode(downloadAdapter.getEditMode());
            if (!downloadAdapter.getEditMode()) {
                // Clears each row's delete selection so leftover checks do not reappear in the
                // next edit session.
                downloadAdapter.selectAll(false);
                downloadEditView.setVisibility(View.GONE);
                getHomeActivity().showBottomBar();
                updateDeleteButton(0, downloadDeleteText);
            } else {
                downloadEditView.setVisibility(View.VISIBLE);
                getHomeActivity().hideBottomBar();
            }
            // Tracked on each toggle, like the other two tabs.
            EventTracker.onDownloadEdit(getHomeActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookClassifyView != null) {
            // Only the download tab needs the observer while resumed; onPause removes it again.
            if (bookClassifyView.getPosition() == TAB_DOWNLOAD) {
                DownloadHelper.getInstance(ManhuarenApplication.getInstance()).addDownloadObserver(downloadListener);//注册下载监听器
                refreshDownload();
            }
        }
        // Cleared before the refresh calls below, which return early while the flags are true.
        collectLoadedAll = false;
        historyLoadedAll = false;
        // The early return on a null bookClassifyView also skips the adapter redraws below.
        if (getUserVisible() == false) {
            if (bookClassifyView == null)
                return;
            if (bookClassifyView.getPosition() == TAB_HISTORY) {
                refreshHistory();
            } else if (bookClassifyView.getPosition() == TAB_COLLECT) {
                refreshCollect();
            }
        }
        // Each adapter is null-checked because onResume can run before initTabs built them.
        if (historyAdapter != null)
            historyAdapter.notifyDataSetChanged();
        if (collectAdapter != null)
            collectAdapter.notifyDataSetChanged();
        if (downloadAdapter != null)
            downloadAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addDownloadObserver calls so no download callback reaches the fragment
        // while paused.
        DownloadHelper.getInstance(ManhuarenApplication.getInstance()).removeDownloadObserver(downloadListener);
    }

    /**
     * Puts the edit icon on rightText as its left drawable with no text. setCompoundDrawables uses
     * the drawable's own bounds, so setBounds must come first or the icon is not drawn at its
     * size.
     */
    private void setEditIcon() {
        rightText.setText("");
        Drawable icon;
        // The themed getDrawable overload exists from API 21, so older versions use the unthemed
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.cr_icon_edit, getHomeActivity().getTheme());
        } else {
            icon = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.cr_icon_edit);
        }
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        rightText.setCompoundDrawables(icon, null, null, null);

    }

    //初始化选项卡
    private void initTabs() {
        // All three adapters are created before any page view, because the view setup below and
        // the click listeners refer to them.
        downloadAdapter = new DownloadAdapter();
        historyAdapter = new ReadHistoryAdapter();
        //初始化收藏页面
        collectAdapter = new CollectAdapter();
        //设置点击事件
        historyAdapter.setGoonClickListener(createTabClickListener());
        collectAdapter.setOnItemClickListener(createTabClickListener());
        // The descriptor receives the page views and titles in one index order, which is what
        // makes position equal the tab constant.
        final GalleryDescriptor descriptor = bookClassifyView.getDescriptor();
        final ArrayList<String> tabTitles = new ArrayList<>();
        final ArrayList<View> views = new ArrayList<>();
        View view = null;
        Resources rs = getResources();
        tabTitles.add(rs.getString(R.string.str_collect));
        tabTitles.add(rs.getString(R.string.str_history));
        tabTitles.add(rs.getString(R.string.str_download));
        // Each index inflates its own layout, keeps its widgets in fields and wires its edit bar
        // to a listener bound to that tab.
        for (int i = 0; i < tabTitles.size(); i++) {
            if (i == TAB_COLLECT) {//我的收藏
                // activity is inherited from BaseFragment and used as the inflation context.
                view = View.inflate(activity, R.layout.view_collect_gridlist, null);
                //登陆界面
                loginText = (TextView) view.findViewById(R.id.tv_login);
                loginText.setOnClickListener(createTabClickListener());
                unloginLayout = (RelativeLayout) view.findViewById(R.id.rl_unlogin);
                //无数据的时候显示
                noCollectView = view.findViewById(R.id.iv_no_collect);
                GridViewWithHeaderAndFooter contentText = (GridViewWithHeaderAndFooter) view.findViewById(R.id.swipe_target);
                refreshHeaderView = (CollectRefreshHeaderView) view.findViewById(R.id.swipe_refresh_header);
                // A 10dp spacer in color color_cr_4 added as the grid footer.
                View footerView = new View(getHomeActivity());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ManhuarenApplication.dipToPx(10));
                footerView.setLayoutParams(lp);
                footerView.setBackgroundColor(getHomeActivity().getResources().getColor(R.color.color_cr_4));
                // The footer is added before setAdapter; the grid's header/footer support wraps
                // the adapter set afterwards.
                contentText.addFooterView(footerView);//添加尾部修饰

                // On scroll stop the listener loads comic details for the visible cells.
                contentText.setOnScrollListener(new CollectScrollListener());//滑动监听器

                contentText.setAdapter(collectAdapter);
                //初始化编辑界面
                collectEditView = view.findViewById(R.id.view_edit);
                collectSelectAllLayout = (RelativeLayout) collectEditView.findViewById(R.id.rl_select_all);//全选
                collectDeleteLayout = (RelativeLayout) collectEditView.findViewById(R.id.rl_delete);//删除
                collectSelectAllText = (TextView) collectEditView.findViewById(R.id.tv_select_all);
                collectDeleteText = (TextView) collectEditView.findViewById(R.id.tv_delete);

                collectSelectAllLayout.setOnClickListener(createEditClickListener(TAB_COLLECT));
                collectDeleteLayout.setOnClickListener(createEditClickListener(TAB_COLLECT));

            } else if (i == TAB_DOWNLOAD) {//缓存
                view = View.inflate(activity, R.layout.view_b_download_list, null);
                noDownloadView = view.findViewById(R.id.iv_no_download);
                ListView download_listview = (ListView) view.findViewById(R.id.lv_content);

                // Runs before the adapter is attached, but noDownloadView and rightText are
                // already set, so the empty view and edit button are correct from the start.
                refreshDownload();
                download_listview.setAdapter(downloadAdapter);
                download_listview.setOnItemClickListener(createDownloadItemClickListener());
                download_listview.setOnScrollListener(new DownloadScrollListener());
                //下面编辑栏
                downloadEditView = view.findViewById(R.id.view_edit);
                downloadSelectAllLayout = (RelativeLayout) downloadEditView.findViewById(R.id.rl_select_all);
                downloadDeleteLayout = (RelativeLayout) downloadEditView.findViewById(R.id.rl_delete);
                downloadSelectAllText = (TextView) downloadEditView.findViewById(R.id.tv_select_all);
                downloadDeleteText = (TextView) downloadEditView.findViewById(R.id.tv_delete);

                downloadSelectAllLayout.setOnClickListener(createEditClickListener(TAB_DOWNLOAD));
                downloadDeleteLayout.setOnClickListener(createEditClickListener(TAB_DOWNLOAD));
            } else if (i == TAB_HISTORY) {//阅读历史
                // The history page uses a pinned-section list, so header rows from
                // groupHistoryByTime stay at the top while scrolling.
                view = View.inflate(activity, R.layout.view_pinned_list, null);
                noHistoryView = view.findViewById(R.id.iv_no_history);
                //获取布局
                historyEditView = view.findViewById(R.id.view_edit);
                historySelectAllLayout = (RelativeLayout) historyEditView.findViewById(R.id.rl_select_all);
                historyDeleteLayout = (RelativeLayout) historyEditView.findViewById(R.id.rl_delete);
                historySelectAllText = (TextView) historyEditView.findViewById(R.id.tv_select_all);
                historyDeleteText = (TextView) historyEditView.findViewById(R.id.tv_delete);
                PinnedSectionListView listView = (PinnedSectionListView) view.findViewById(R.id.lv_content);
                // Clicks on history rows are handled by HistoryItemClickListener; continue-reading
                // buttons go through the adapter's listener set above.
                listView.setOnItemClickListener(new HistoryItemClickListener());
                listView.setOnScrollListener(new HistoryScrollListener());//滑动监听器
                listView.setAdapter(this.historyAdapter);
                historySelectAllLayout.setOnClickListener(createEditClickListener(TAB_HISTORY));
                historyDeleteLayout.setOnClickListener(createEditClickListener(TAB_HISTORY));
            }
            views.add(view);
        }
        // Titles and views are added in the same 0, 1, 2 order, so each title sits over its page.
        descriptor.setViews(views);
        descriptor.setTitles(tabTitles);
        bookClassifyView.setDescriptor(descriptor);
        // Tab 0 (collect) is chosen after the descriptor is set, so the first shown page is the
        // collect grid.
        bookClassifyView.isReady();
        bookClassifyView.setLabel(TAB_COLLECT);//默认选中收藏
    }

    /**
     * Leaves edit mode on all three tabs at once, clears every selection, resets select-all texts
     * and delete counters and hides the collect and history edit bars. Nothing here is
     * null-checked, so it needs initTabs to have run; it is used after deletions and when the
     * fragment goes invisible.
     */
    private void exitEditMode() {
        historyAdapter.setEditMode(false);
        setAllHistorySelected(false);
        historyAdapter.notifyDataSetChanged();
        historySelectAllText.setSelected(false);
        historySelectAllText.setText(ManhuarenApplication.getInstance().getString(R.string.str_select_all));//清空历史全选
        updateDeleteButton(0, historyDeleteText);
        historyEditView.setVisibility(View.GONE);

        collectAdapter.setSelectMode(false);
        setAllCollectSelected(false);
        collectAdapter.notifyDataSetChanged();
        collectSelectAllText.setSelected(false);
        collectSelectAllText.setText(ManhuarenApplication.getInstance().getString(R.string.str_select_all));//清空收藏全选
        updateDeleteButton(0, collectDeleteText);
        collectEditView.setVisibility(View.GONE);

        // The download edit bar is not hidden here; toggleTabEditMode and deleteSelectedDownloads
        // handle that view.
        downloadAdapter.setEditMode(false);
        downloadAdapter.selectAll(false);
        downloadAdapter.notifyDataSetChanged();
        // Restores the edit icon and shows the bottom bar.
        setEditMode(false);
    }

    /**
     * Opens the online detail page for a comic by id; offline downloads go to
     * OfflineDetailActivity instead.
     */
    private void openMangaDetail(final int mangaId) {
        Intent detailIntent;
        detailIntent = new Intent(getHomeActivity(), DetailActivity.class);
        detailIntent.putExtra("mangaId", mangaId);
        this.startActivity(detailIntent);
    }

    /**
     * Shows or hides an empty-state view from the adapter's count; a null adapter does nothing.
     * The collect tab is special: a user id of -1 shows the login layout and hides the empty image
     * whatever the count, and a known user hides the login layout first. Other tabs show the view
     * when count is 0 or less.
     */
    private void updateEmptyView(final BaseListAdapter adapter, View emptyView) {
        if (adapter != null) {
            if (adapter instanceof CollectAdapter) {
                // -1 is the user id value this fragment checks to decide that the login prompt is
                // needed.
                if (UserSession.getUserIdValue() == -1) {
                    emptyView.setVisibility(View.GONE);
                    unloginLayout.setVisibility(View.VISIBLE);
                } else {
                    unloginLayout.setVisibility(View.GONE);
                    if (adapter.getCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                return;
            }
            // Only history and download reach this branch; the collect branch returned above.
            if (adapter.getCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除收藏
     */
    private void showDeleteCollect(final ArrayList<CollectInfoEntity> delInfoEntities) {
        // Nothing happens without an active activity or with an empty selection.
        if (getHomeActivity() == null || getHomeActivity().isFinishing() || CommonUtils.isEmptyList(delInfoEntities)) {
            return;
        }
        // The ids feed both the download check and the download deletion path.
        final ArrayList<Integer> deleteMangaIds = new ArrayList<>();
        for (CollectInfoEntity delEntity : delInfoEntities) {
            deleteMangaIds.add(delEntity.getMangaId());
        }
        //若有缓存
        if (MangaDownloadManager.hasDownloads(deleteMangaIds)) {
            //弹出框
            final DownloadDialog dialog = new DownloadDialog(getHomeActivity());
            // When any selected comic has downloads the user chooses: the right button removes
            // only the collect entries and keeps the files, the left button deletes the stored
            // downloads and queue entries first and then the collect entries.
            dialog.setInfoText(CommonUtils.safeString(getResources().getString(R.string.str_delete_collect_down_tip)));
            // Keeping downloads still removes the collect entries; only the files stay.
            dialog.setRightButtonText(getString(R.string.str_delete_collect_down_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //处理收藏
                    deleteCollects(delInfoEntities);
                    dialog.dismiss();
                }
            });
            // Both buttons call deleteCollects; only this one also removes downloads.
            dialog.setLeftButtonText(getString(R.string.str_delete_collect_down_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除缓存
                    MangaDownloadManager.deleteMangas(deleteMangaIds);
                    for (Integer mangaId : deleteMangaIds) {
                        DownloadHelper.getInstance(ManhuarenApplication.getInstance()).removeManga(mangaId);
                    }
                    // 处理删除
                    deleteCollects(delInfoEntities);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // 处理收藏
            deleteCollects(delInfoEntities);
        }
    }

    //更新单个下载
    private void refreshDownloadItem(final int mangaId) {
        // On an io thread, finds the first download row for the comic, reloads its bean from the
        // store and emits true so the main thread redraws. If the new state is 6 the size is
        // recomputed and the stream completes, causing a second redraw with the size. No match
        // emits nothing.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The loop breaks after the first match, so only one row per comic is updated.
                for (final MangaDownloadBean downLoadMangaBean : downloadAdapter.getItems()) {
                    if (downLoadMangaBean != null && mangaId == downLoadMangaBean.getMangaId()) {
                        MangaDownloadBean newDownBean = MangaDownloadManager.getDownloadBean(mangaId);
                        downLoadMangaBean.setMangaDownladBean(newDownBean);
                        subscriber.onNext(true);
                        // Completion is only signalled for state 6; for other states only the
                        // onNext redraw happens.
                        if (downLoadMangaBean.getDownState() == 6) {
                            calculateDownloadSize(downLoadMangaBean);
                            subscriber.onCompleted();
                        }
                        break;
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            // Completion and a true onNext both redraw the list on the main thread through
            // AndroidSchedulers.mainThread().
            @Override
            public void onCompleted() {
                notifyDownloadChanged();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean updated) {
                if (updated) {
                    notifyDownloadChanged();
                }
            }
        });
    }

    /**
     * Removes the given collect entries from the adapter's list, redraws and shows the empty view
     * when needed, records the removal in the local store and schedules a collect sync. After that
     * it updates the header count and calls exitEditMode to reset all tabs.
     */
    private void deleteCollects(ArrayList<CollectInfoEntity> delInfoEntities) {
        ArrayList<Integer> collectMangaIds = new ArrayList<Integer>();
        for (CollectInfoEntity entity : delInfoEntities) {
            collectMangaIds.add(entity.getMangaId());
            // Removal is by object identity from the list the adapter shows, so the entities
            // passed in must be the adapter's own.
            collectAdapter.getItems().remove(entity);
        }
        collectAdapter.notifyDataSetChanged();
        updateEmptyView(collectAdapter, noCollectView);
        // The local store is changed first and the background sync then sends the change to the
        // server.
        CollectManager.markCollectsSynced(UserSession.getUserIdValue(), collectMangaIds);
        BackgroundJobUtils.syncCollect(ManhuarenApplication.getInstance());
        // With the grid empty, the collect tab leaves edit mode here; exitEditMode below resets
        // all tabs anyway.
        if (collectAdapter.getCount() <= 0)
            exitCurrentTabEdit();
        updateCollectCount();
        exitEditMode();
    }

    /**
     * Splits history rows into a recent section (within seven days) and an older section, adding a
     * header row before each, and marks the last row of the older section. With removeNode true,
     * existing header rows are stripped first, which is needed when regrouping a list already
     * shown with headers. Example with ages 1, 3, 10 and 20 days: [recent header, A, B(last),
     * older header, C, D(last)]. Returns null for an empty or null list.
     */
    private ArrayList<ReadhistoryInfoEntity> groupHistoryByTime(ArrayList<ReadhistoryInfoEntity> items, boolean removeNode) {
        // Callers pass the result to replaceItems, so an empty history gives a null list.
        if (CommonUtils.isEmptyList(items)) {
            return null;
        }
        // Header rows are the only entries with a non-empty title, so that is how they are found.
        // Removal changes the passed list in place.
        if (removeNode) {
            ArrayList<ReadhistoryInfoEntity> removeViews = new ArrayList<>();
            for (ReadhistoryInfoEntity item : items) {
                if (!CommonUtils.isEmptyText(item.getTitleView())) {
                    removeViews.add(item);
                }
            }
            if (!CommonUtils.isEmptyList(removeViews)) {
                for (ReadhistoryInfoEntity removeView : removeViews) {
                    items.remove(removeView);
                }
            }
        }
        // The result is a new list; removeNode aside, the input list keeps its order and rows.
        ArrayList<ReadhistoryInfoEntity> itemsList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        // Converts the server offset from hours to ms: an offset of 8 gives 8 × 3,600,000 =
        // 28,800,000 ms, taken off each row's time before comparing with local time.
        long diff = ServerTimeUtils.getTimeOffsetHours() * 60 * 60 * 1000;
        boolean bIsAdd = true;
        for (int i = 0; i < items.size(); i++) {
            ReadhistoryInfoEntity item = items.get(i);
            // toLong parses the stored time string; each row's age is then currentTime minus this
            // value.
            long time = CommonUtils.toLong(item.getLastUpdatetime()) - diff;
            // A row whose age is at most 604,800,000 ms counts as recent.
            if (currentTime - time <= SEVEN_DAYS_MILLIS) {
                // The recent header is only added for index 0, so it appears only when the first
                // row is recent.
                if (i == 0) {
                    ReadhistoryInfoEntity dateItem = new ReadhistoryInfoEntity();
                    dateItem.setTitleView(getString(R.string.str_seven_day_before));
                    dateItem.setIsShowTitleSpace(true);
                    itemsList.add(dateItem);
                }
                item.setIsLast(false);
            } else {
                // bIsAdd is true until the first older row, so the older header is added once,
                // before that row.
                if (bIsAdd || i == 0) {
                    // The entry before the older header is marked last so the recent section ends
                    // there; in the example B gets the flag.
                    if (i > 0) {
                        ReadhistoryInfoEntity preEntity = itemsList.get(itemsList.size() - 1);
                        preEntity.setIsLast(true);
                    }
                    ReadhistoryInfoEntity dateItem = new ReadhistoryInfoEntity();
                    dateItem.setTitleView(getString(R.string.str_seven_day_after));
                    // Only a header at the very top gets the top spacing.
                    if (i == 0) {
                        dateItem.setIsShowTitleSpace(true);
                    }
                    itemsList.add(dateItem);
                }
                // Only the final row of the whole list is marked last in the older section; in the
                // example that is D.
                if (i == items.size() - 1) {
                    item.setIsLast(true);
                } else {
                    item.setIsLast(false);
                }
                bIsAdd = false;
            }
            itemsList.add(item);
        }
        return itemsList;
    }

    /**
     * Sets the select flag only on real rows; headers (non-empty title) are skipped so they are
     * never counted or deleted.
     */
    private void setAllHistorySelected(boolean selected) {
        if (historyAdapter == null) {
            return;
        }
        List<ReadhistoryInfoEntity> dates = historyAdapter.getItems();
        for (ReadhistoryInfoEntity date : dates) {
            // Real rows have an empty title, the opposite of the header test in
            // groupHistoryByTime.
            if (CommonUtils.isEmptyText(date.getTitleView())) {
                date.setIsSelect(selected);
            }
        }
    }

    /**
     * 收藏全选
     */
    private void setAllCollectSelected(boolean selected) {
        // Every collect row is a real entry, so all of them take the flag.
        if (collectAdapter == null) {
            return;
        }
        List<CollectInfoEntity> dates = collectAdapter.getItems();
        for (CollectInfoEntity deleteData : dates) {
            deleteData.setIsSelect(selected);
        }

    }

    /**
     * 删除收藏
     */
    private void deleteSelectedCollects() {
        // Gathers the selected collect rows and hands them to showDeleteCollect, which may first
        // ask about downloads. The tracking event fires even when nothing was selected.
        if (collectAdapter == null || CommonUtils.isEmptyList(collectAdapter.getItems())) {
            return;
        }
        ArrayList<CollectInfoEntity> delInfoEntities = new ArrayList<>();
        for (CollectInfoEntity entity : collectAdapter.getItems()) {
            if (entity.isSelect()) {
                delInfoEntities.add(entity);
            }
        }
        // showDeleteCollect returns at once for an empty list, so no dialog or deletion happens
        // without a selection.
        showDeleteCollect(delInfoEntities);
        //统计：我的界面，收藏，收藏编辑页，删除
        EventTracker.onCollectDelete(getHomeActivity());
    }

    /**
     * In edit mode rightText shows the cancel text with no icon; leaving edit mode restores the
     * edit icon and the bottom bar. Hiding the bottom bar on entering is left to the callers.
     */
    private void setEditMode(boolean editing) {
        //编辑按钮
        if (editing) {
            // Clearing the compound drawable keeps the edit icon from showing next to the cancel
            // text.
            rightText.setText(R.string.str_cancel);
            rightText.setCompoundDrawables(null, null, null, null);
        } else {
            setEditIcon();//默认图标
            getHomeActivity().showBottomBar();
        }
    }

    /**
     * 在view_collect_gridlist.xml中，刷新
     */
    private void updateCollectCount() {
        // Header text is the total collect format string filled with the adapter count, or 0 with
        // no adapter; nothing happens before the header view exists.
        if (refreshHeaderView == null)
            return;
        if (collectAdapter == null) {
            refreshHeaderView.setContent(String.format(getString(R.string.str_b_total_collect), 0));
            return;
        }
        // String.format fills the count into the resource string, for example 12 saved comics
        // gives that number in the header.
        refreshHeaderView.setContent(String.format(getString(R.string.str_b_total_collect), collectAdapter.getCount()));
    }

    //更新删除按钮上的数量
    private void updateDeleteButton(int count, TextView deleteText) {
        // For a positive count the label reads the delete text followed by "(count)" and the tag
        // keeps the number; for example 3 gives "(3)" after the text and tag 3. The tag is what
        // the per-item update methods read back.
        if (count > 0) {
            deleteText.setText(ManhuarenApplication.getInstance().getString(R.string.str_delete) + "(" + count + ")");
            deleteText.setTag(count);
        } else {
            deleteText.setText(ManhuarenApplication.getInstance().getString(R.string.str_delete));
            // Zero or negative counts show the plain label and reset the tag to 0, so the next
            // per-item step starts from 0.
            deleteText.setTag(0);
        }
    }

    /**
     * 全选收藏
     */
    private void toggleCollectSelectAll(View view) {
        // Flips the button's own selected state and applies it to every row.
        setCollectSelectAll(view, !view.isSelected());
    }

    /**
     * Sets the button state and its label, marks every row, redraws and tracks the event;
     * toggleTabEditMode also calls it with false to clear selection.
     */
    private void setCollectSelectAll(View view, boolean isSelectedAll) {
        //选中按钮
        view.setSelected(isSelectedAll);
        collectSelectAllText.setText(ManhuarenApplication.getInstance().getString(isSelectedAll ? R.string.str_select_cancel_all : R.string.str_select_all));
        setAllCollectSelected(isSelectedAll);
        if (collectAdapter != null)
            notifyCollectChanged();
        EventTracker.onCollectSelectAll(getHomeActivity());
    }

    private void notifyCollectChanged() {
        if (collectAdapter != null) {
            collectAdapter.notifyDataSetChanged();
        }
        updateEmptyView(collectAdapter, noCollectView);
    }

    /**
     * In select-all mode the count is recomputed from the rows' flags; otherwise deleteCount (+1
     * or -1) is added to the number stored in the delete text's tag. Example: tag 2 and a row
     * unchecked gives 2 + (-1) = 1, shown as "(1)"; reaching 0 shows the plain label.
     */
    private void updateCollectDeleteCount(int deleteCount, boolean isSelectAll) {
        // Recounting here is needed because select-all may have set or cleared every row at once.
        if (isSelectAll) {//全选
            if (collectAdapter != null && collectAdapter.getCount() > 0) {
                int selectCount = 0;
                for (final CollectInfoEntity collectInfoEntity : collectAdapter.getItems()) {
                    if (collectInfoEntity.isSelect())
                        selectCount++;
                }
                updateDeleteButton(selectCount, collectDeleteText);
            } else {
                updateDeleteButton(0, collectDeleteText);
            }
        } else {//单个收藏
            // With no tag yet the delta itself becomes the count.
            if (collectDeleteText.getTag() == null) {
                updateDeleteButton(deleteCount, collectDeleteText);
            } else {
                // The tag holds the Integer set by updateDeleteButton; it is turned into a string
                // and parsed back to add the delta.
                String deleteTag = collectDeleteText.getTag() + "";
                int deleteInt = Integer.valueOf(deleteTag);
                updateDeleteButton(deleteInt + deleteCount, collectDeleteText);
            }
        }
    }

    /**
     * 删除历史
     */
    private void deleteSelectedHistory() {
        // Removes the selected history rows from the adapter, regroups what is left and redraws,
        // then removes the ids from the local store and schedules a sync. If no rows remain, the
        // tab leaves edit mode; the caller then runs exitEditMode.
        if (historyAdapter == null || CommonUtils.isEmptyList(historyAdapter.getItems())) {
            return;
        }
        // Only real rows can be selected because setAllHistorySelected and the item click skip
        // headers, so trash holds no header rows.
        ArrayList<ReadhistoryInfoEntity> trash = new ArrayList<>();
        for (ReadhistoryInfoEntity deleteData : historyAdapter.getItems()) {
            if (deleteData.isSelect()) {
                trash.add(deleteData);
            }
        }
        ArrayList<Integer> mangaIds = new ArrayList<Integer>();
        for (ReadhistoryInfoEntity delEntity : trash) {
            mangaIds.add(delEntity.getMangaId());
            historyAdapter.getItems().remove(delEntity);
        }
        // removeNode is true because the adapter's list still contains the old headers, which must
        // be rebuilt around the remaining rows.
        historyAdapter.replaceItems(groupHistoryByTime((ArrayList<ReadhistoryInfoEntity>) historyAdapter.getItems(), true));
        updateEmptyView(historyAdapter, noHistoryView);
        // Local removal first, then the background job sends the change to the server.
        ReadHistoryRepo.removeReadHistoryIds(UserSession.getUserId(), mangaIds);
        BackgroundJobUtils.syncReadHistory(ManhuarenApplication.getInstance());
        // With the list empty, the tab's edit mode is toggled off here.
        if (historyAdapter.getCount() <= 0)
            exitCurrentTabEdit();
        //统计：我的界面，阅读历史，删除
        EventTracker.onHistoryDelete(getHomeActivity());
    }

    /**
     * Same counting rules as updateCollectDeleteCount, for the history delete button.
     */
    private void updateHistoryDeleteCount(int deleteCount, boolean isSelectAll) {
        if (isSelectAll) {//全选
            if (historyAdapter != null && historyAdapter.getCount() > 0) {
                int selectCount = 0;
                for (final ReadhistoryInfoEntity readhistoryInfoEntities : historyAdapter.getItems()) {
                    if (readhistoryInfoEntities.isSelect())
                        selectCount++;
                }
                updateDeleteButton(selectCount, historyDeleteText);
            } else {
                updateDeleteButton(0, historyDeleteText);
            }
        } else {//单个
            if (historyDeleteText.getTag() == null) {
                updateDeleteButton(deleteCount, historyDeleteText);
            } else {
                String deleteTag = historyDeleteText.getTag() + "";
                int deleteInt = Integer.valueOf(deleteTag);
                updateDeleteButton(deleteInt + deleteCount, historyDeleteText);
            }
        }

    }

    /**
     * Redraws the history list and updates its empty view; used after a failed request and after
     * select-all.
     */
    private void notifyHistoryChanged() {
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        updateEmptyView(historyAdapter, noHistoryView);
    }

    /**
     * Same steps as setCollectSelectAll for the history tab; header rows are left unselected.
     */
    private void setHistorySelectAll(View view, boolean isSelectedAll) {
        view.setSelected(isSelectedAll);
        historySelectAllText.setText(ManhuarenApplication.getInstance().getString(isSelectedAll ? R.string.str_select_cancel_all : R.string.str_select_all));
        setAllHistorySelected(isSelectedAll);
        if (historyAdapter != null)
            notifyHistoryChanged();
        EventTracker.onHistorySelectAll(getHomeActivity());
    }

    /**
     * 删除缓存
     */
    private void deleteSelectedDownloads() {
        // Removes every selected download from the queue and the adapter; if any were removed, the
        // list is redrawn, a toast is shown, edit mode is left, the edit bar hidden and the stored
        // files deleted. The tracking event fires even when none was selected.
        if (downloadAdapter == null)
            return;
        int count = downloadAdapter.getItems().size();
        ArrayList<Integer> allIds = new ArrayList<>();
        MangaDownloadBean mangaDownloadBean;
        List<MangaDownloadBean> list = downloadAdapter.getItems();
        // Walking from the end lets remove(i) leave the unvisited lower indices unchanged: with
        // three rows and rows 0 and 2 selected, i = 2 removes, i = 1 stays, i = 0 removes.
        for (int i = count - 1; i >= 0; i--) {
            mangaDownloadBean = list.get(i);
            if (mangaDownloadBean == null)
                continue;
            if (mangaDownloadBean.isSelectDelect()) {
                allIds.add(mangaDownloadBean.getMangaId());
                // Each id leaves the download queue as it is found, before the files are deleted
                // below.
                DownloadHelper.getInstance(ManhuarenApplication.getInstance()).removeManga(mangaDownloadBean.getMangaId());
                downloadAdapter.getItems().remove(i);
            }
        }
        // With nothing selected the edit mode and bar stay as they are.
        if (allIds.size() > 0) {
            notifyDownloadChanged();
            activity.showToastMessage("刪除成功");
            setEditMode(false);
            if (downloadAdapter != null) {
                downloadAdapter.setEditMode(false);
                downloadAdapter.notifyDataSetChanged();
                rightText.setVisibility(downloadAdapter.getCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
            }

            downloadEditView.setVisibility(View.GONE);
            // Stored files are deleted after the list has been updated.
            MangaDownloadManager.deleteMangas(allIds);
        }
        //统计：我的界面，缓存，编辑页，删除缓存
        EventTracker.onDownloadDelete(getHomeActivity());
    }

    /**
     * Requests the user's collect list for a version. needUpdate is what onAsyncIsNetWork returns,
     * and needLocalData makes onAsyncPreRequest read the local store. refreshCollect starts with
     * the cached version and both true; each network reply with isAll 0 asks again with the
     * returned version, and isAll 1 makes a last call with needUpdate false and needLocalData
     * true, loads details for the first 20 rows and sets collectLoadedAll.
     */
    private void requestCollect(String version, boolean needUpdate, boolean needLocalData) {
        // Both error callbacks only redraw the current list and hide the spinner; the shown data
        // is kept.
        ComicApi.getCollect(version, new MHRCallbackListener<GetCollectBean>() {
            @Override
            public void onCustomException(String code, String message) {
                notifyCollectChanged();
                getHomeActivity().hideCircularProgress();
            }

            @Override
            public void onFailure(HttpException e) {
                notifyCollectChanged();
                getHomeActivity().hideCircularProgress();
            }

            @Override
            public GetCollectBean onAsyncPreRequest() {
                GetCollectBean getCollectBean = null;
                if (needLocalData) {
                    ArrayList<CollectInfoEntity> collectInfoEntities = CollectManager.getCollectList(UserSession.getUserIdValue());
                    getCollectBean = new GetCollectBean();
                    getCollectBean.setCollectInfoEntityArr(collectInfoEntities);
                }
                return getCollectBean;
            }

            @Override
            public void onAsyncPreSuccess(GetCollectBean getCollectBean) {
                if (getCollectBean != null) {
                    // updateType 0 applies the changes over the stored rows; 1 first deletes all
                    // rows for the collector and then applies, replacing the list. Other values
                    // change no rows but the version is still saved under key 11 for the
                    // collector, and refreshCollect reads that version next time.
                    if (getCollectBean.getUpdateType() == 0) {//增量
                        CollectManager.applyCollectChanges(getCollectBean, getCollectBean.getCollectorId());
                    } else if (getCollectBean.getUpdateType() == 1) {//全量
                        CollectManager.deleteByUser(getCollectBean.getCollectorId());
                        CollectManager.applyCollectChanges(getCollectBean, getCollectBean.getCollectorId());
                    }
                    //设置版本号
                    JsonCacheManager.saveJson(CommonUtils.safeString(getCollectBean.getVersion()), 11, getCollectBean.getCollectorId());
                }
                // Passes the bean on to the base callback after the store has been updated.
                super.onAsyncPreSuccess(getCollectBean);
            }

            // Shows the returned rows, decides whether to keep syncing, and sets rightText's
            // visibility from the final count.
            @Override
            public void onSuccess(GetCollectBean getCollectBean, boolean fromNetwork) {
                // A null bean returns before any UI change, so rightText keeps its old state.
                if (getCollectBean == null)
                    return;
                if (collectAdapter == null) {
                    updateEmptyView(collectAdapter, noCollectView);
                    return;
                }
                // A non-empty list replaces the shown rows and updates the header count; the empty
                // view is only updated once collectLoadedAll is already true.
                if (!CommonUtils.isEmptyList(getCollectBean.getCollectInfoEntityArr())) {
                    collectAdapter.replaceItems(getCollectBean.getCollectInfoEntityArr());
                    if (collectLoadedAll) {
                        updateEmptyView(collectAdapter, noCollectView);
                    }
                    getHomeActivity().hideCircularProgress();
                    updateCollectCount();
                } else {
                    // An empty network reply does not clear the grid; only an empty local read
                    // does, so an empty increment keeps the shown rows.
                    if (!fromNetwork) {
                        collectAdapter.clearItems();
                        if (collectLoadedAll) {
                            updateEmptyView(collectAdapter, noCollectView);
                            getHomeActivity().hideCircularProgress();
                        }
                    }
                }
                // isAll 0 from the network means more changes follow, so the next request goes out
                // with the version just returned.
                if (fromNetwork && getCollectBean.getIsAll() == 0) {//增量
                    requestCollect(CommonUtils.safeString(getCollectBean.getVersion()), true, false);
                } else if (fromNetwork && getCollectBean.getIsAll() == 1) {//全量
                    // isAll 1 ends the network phase: the list is reread from the local store,
                    // which now holds the merged data.
                    requestCollect(CommonUtils.safeString(getCollectBean.getVersion()), false, true);
                    // Details are fetched for rows 0 to 20 because no scroll has happened yet to
                    // give a visible window.
                    loadCollectPage(0, 20);
                    collectLoadedAll = true;
                }
                // The edit button only shows when there is something to edit.
                rightText.setVisibility(collectAdapter.getCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public boolean onAsyncIsNetWork() {
                // This value tells the callback base whether the request goes to the server;
                // fromNetwork in onSuccess reflects the same split.
                return needUpdate;
            }
        });
    }

    /**
     * Same versioned loop as requestCollect, for reading history, using version key 12, the reader
     * id and historyLoadedAll.
     */
    private void requestHistory(String version, boolean needUpdate, boolean needLocalData) {
        // Both error callbacks hide the spinner and redraw the current history list.
        ComicApi.getReadHistory(version, new MHRCallbackListener<GetReadhistoryBean>() {
            @Override
            public void onCustomException(String code, String message) {
                getHomeActivity().hideCircularProgress();
                notifyHistoryChanged();
            }

            @Override
            public void onFailure(HttpException e) {
                getHomeActivity().hideCircularProgress();
                notifyHistoryChanged();
            }

            // With needLocalData the stored history for the current user is returned as a bean.
            @Override
            public GetReadhistoryBean onAsyncPreRequest() {
                GetReadhistoryBean getReadhistoryBean = null;
                if (needLocalData) {
                    ArrayList<ReadhistoryInfoEntity> collectInfoEntities = ReadHistoryRepo.getReadHistoryList(UserSession.getUserId());
                    getReadhistoryBean = new GetReadhistoryBean();
                    getReadhistoryBean.setReadhistoryInfoEntityArr(collectInfoEntities);
                }
                return getReadhistoryBean;
            }

            @Override
            public void onAsyncPreSuccess(GetReadhistoryBean getReadhistoryBean) {
                // updateType 0 adds the reply to the stored history; 1 clears the reader's history
                // first. The version is saved under key 12 in both cases.
                if (getReadhistoryBean != null) {
                    if (getReadhistoryBean.getUpdateType() == 0) {//增量
                        ReadHistoryRepo.putReadHistoryBean(getReadhistoryBean, getReadhistoryBean.getReaderId());
                    } else if (getReadhistoryBean.getUpdateType() == 1) {//全量
                        ReadHistoryRepo.deleteReadHistory(getReadhistoryBean.getReaderId());
                        ReadHistoryRepo.putReadHistoryBean(getReadhistoryBean, getReadhistoryBean.getReaderId());
                    }
                    //设置版本号
                    JsonCacheManager.saveJson(CommonUtils.safeString(getReadhistoryBean.getVersion()), 12, getReadhistoryBean.getReaderId());
                }
                super.onAsyncPreSuccess(getReadhistoryBean);
            }

            @Override
            public void onSuccess(GetReadhistoryBean getReadhistoryBean, boolean fromNetwork) {
                if (getReadhistoryBean == null)
                    return;
                if (historyAdapter == null)
                    return;
                if (!CommonUtils.isEmptyList(getReadhistoryBean.getReadhistoryInfoEntityArr())) {
                    // removeNode is false because rows from the store or server carry no headers
                    // yet.
                    ArrayList<ReadhistoryInfoEntity> groupEntities = groupHistoryByTime(getReadhistoryBean.getReadhistoryInfoEntityArr(), false);
                    historyAdapter.replaceItems(groupEntities);
                    if (historyLoadedAll) {
                        updateEmptyView(historyAdapter, noHistoryView);
                    }
                    getHomeActivity().hideCircularProgress();
                } else {
                    // An empty network reply keeps the shown rows; only an empty local read clears
                    // them.
                    if (!fromNetwork) {
                        historyAdapter.clearItems();
                        if (historyLoadedAll) {
                            updateEmptyView(historyAdapter, noHistoryView);
                            getHomeActivity().hideCircularProgress();
                        }

                    }
                }

                // isAll 0 means more changes follow, so the next request uses the version just
                // returned.
                if (fromNetwork && getReadhistoryBean.getIsAll() == 0) {//增量
                    requestHistory(CommonUtils.safeString(getReadhistoryBean.getVersion()), true, false);
                } else if (fromNetwork && getReadhistoryBean.getIsAll() == 1) {//全量
                    // isAll 1: reread from the local store, then fetch details for rows 0 to 20
                    // and mark history as fully loaded.
                    requestHistory(CommonUtils.safeString(getReadhistoryBean.getVersion()), false, true);
                    loadHistoryPage(0, 20);
                    historyLoadedAll = true;
                }
                rightText.setVisibility(historyAdapter.getCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return needUpdate;
            }
        });
    }

    /**
     * Flips the history select-all button's state and applies it to every real row.
     */
    private void toggleHistorySelectAll(View view) {
        setHistorySelectAll(view, !view.isSelected());
    }

    /**
     * Returns a new shared click handler that dispatches on the clicked view's id. Collect cells
     * carry their CollectInfoEntity as tag; in select mode a tap toggles the row and moves the
     * delete count by one, otherwise it opens the comic. tv_goon_read carries a
     * ReadhistoryInfoEntity and starts reading at its saved place, tv_right toggles edit mode and
     * tv_login opens the login screen.
     */
    @NonNull
    private View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The ids rely on each view having the tag and id used here; unknown ids do
                // nothing.
                switch (v.getId()) {
                    case R.id.iv_pic://收藏
                        // Both the tag and the collect adapter must exist before the cell can be
                        // handled.
                        if (v.getTag() != null && collectAdapter != null) {
                            CollectInfoEntity tagObject = (CollectInfoEntity) v.getTag();
                            if (tagObject == null)
                                return;
                            // The edit state is read at click time, so the same cell selects in
                            // edit mode and opens otherwise.
                            if (collectAdapter.isSelectMode()) {
                                tagObject.setIsSelect(!tagObject.isSelect());
                                collectAdapter.notifyDataSetChanged();
                                // A newly selected row adds one and a deselected row subtracts one
                                // from the count in the delete button's tag.
                                updateCollectDeleteCount(tagObject.isSelect() ? 1 : -1, false);
                            } else {
                                //点击进入详情
                                if (tagObject.getMangaSectionType() == 2 || tagObject.getMangaSectionType() == 3) {
                                    // Items with section type 2 or 3 open the shield dialog for
                                    // the comic instead of the detail page.
                                    if (shieldDialog == null) {
                                        shieldDialog = new MangaShieldDialog(getHomeActivity());
                                    }
                                    // The dialog is told the comic id as a string and refreshed
                                    // before use.
                                    shieldDialog.setShieldMangaId(CommonUtils.safeString(tagObject.getMangaId()));
                                    shieldDialog.refresh();
                                } else {
                                    // All other section types open DetailActivity.
                                    openMangaDetail(tagObject.getMangaId());
                                }
                            }
                        }
                        break;
                    // rightText shares this listener, so its click comes here.
                    case R.id.tv_right:
                        exitCurrentTabEdit();
                        break;
                    case R.id.tv_goon_read://历史
                        // The tag is the history entry bound to this continue-reading button; a
                        // missing tag ignores the click.
                        ReadhistoryInfoEntity mangaHistoryBean = (ReadhistoryInfoEntity) v.getTag();
                        if (mangaHistoryBean != null) {
                            Intent intent = new Intent(getHomeActivity(), ReadActivity.class);
                            intent.putExtra("mangaId", mangaHistoryBean.getMangaId());
                            intent.putExtra("mangaName", CommonUtils.safeString(mangaHistoryBean.getMangaName()));
                            // Section and page fields are strings; toInt falls back to -1 for the
                            // section and 0 for pages when they cannot be parsed.
                            intent.putExtra("sectionId", CommonUtils.toInt(mangaHistoryBean.getSectionId(), -1));
                            intent.putExtra("appReadPage", CommonUtils.toInt(mangaHistoryBean.getSectionApppage(), 0));
                            intent.putExtra("remoteReadPage", CommonUtils.toInt(mangaHistoryBean.getSectionPage(), 0));
                            intent.putExtra("clipPage", CommonUtils.toInt(mangaHistoryBean.getClippage(), 0));
                            // PayUtils.isMustPay decides the isMustPay extra for the reader from
                            // the comic id.
                            intent.putExtra("isMustPay", PayUtils.isMustPay(mangaHistoryBean.getMangaId()));
                            startActivity(intent);
                            EventTracker.onHistoryContinueRead(getHomeActivity());
                        }
                        break;
                    // These ids are matched but have no action in this listener.
                    case R.id.tv_select_all:
                        break;
                    case R.id.tv_del:
                        break;
                    case R.id.iv_del:
                        break;
                    // Login is reached from the collect page's login prompt that updateEmptyView
                    // shows for user id -1.
                    case R.id.tv_login:
                        Intent loginIntent = new Intent(getHomeActivity(), LoginActivity.class);
                        getHomeActivity().startActivity(loginIntent);
                        break;
                }

            }
        };
    }

    /**
     * tab fixes which tab's select-all and delete buttons this instance serves.
     */
    private View.OnClickListener createEditClickListener(final int tab) {
        // Select-all toggles every row of the bound tab and then recounts the delete button;
        // delete removes the selected rows of that tab.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two edit-bar buttons of each tab share one listener and are told apart by
                // id.
                switch (v.getId()) {
                    case R.id.rl_select_all://全选
                        if (tab == TAB_HISTORY) {
                            toggleHistorySelectAll(v);
                            // The recount runs after the toggle so it sees the new flags.
                            updateHistoryDeleteCount(0, true);
                        } else if (tab == TAB_COLLECT) {
                            toggleCollectSelectAll(v);
                            updateCollectDeleteCount(0, true);
                        } else if (tab == TAB_DOWNLOAD) {
                            toggleDownloadSelectAll(v);
                            updateDownloadDeleteCount(0, true);
                        }
                        break;
                    case R.id.rl_delete://删除
                        if (tab == TAB_HISTORY) {
                            deleteSelectedHistory();
                            // History deletion has no dialog, so all tabs leave edit mode straight
                            // after it.
                            exitEditMode();
                        } else if (tab == TAB_COLLECT) {
                            // No exitEditMode here, because deleteCollects calls it itself, which
                            // may happen later from the download dialog.
                            deleteSelectedCollects();
                        } else if (tab == TAB_DOWNLOAD) {
                            deleteSelectedDownloads();
                            // Resets the download delete counter to 0 after the rows are gone.
                            updateDeleteButton(0, downloadDeleteText);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Starts a collect sync with the locally saved version unless a full load already finished,
     * showing the spinner only when the grid is empty so existing rows stay in view.
     */
    private void refreshCollect() {
        // While collectLoadedAll is true no request is sent; onResume or onInvisible clear the
        // flag.
        if (collectLoadedAll) {
            return;
        }
        //没数据需要刷新
        if (collectAdapter != null && collectAdapter.getCount() <= 0) {
            // The spinner is hidden by the request's callbacks.
            getHomeActivity().showCircularProgress();
        }
        //表明从网络获取，顺便获取本地存储信息
        requestCollect(JsonCacheManager.getJson(11, UserSession.getUserIdValue()), true, true);
    }

    /**
     * Same rules as refreshCollect for history, with version key 12 and the user id from
     * getUserId.
     */
    private void refreshHistory() {
        // Returns while historyLoadedAll is true.
        if (historyLoadedAll) {
            return;
        }
        // The spinner only covers an empty list.
        if (historyAdapter != null && historyAdapter.getCount() <= 0) {
            getHomeActivity().showCircularProgress();
        }
        // Both flags true: go to the server and also read the local store.
        requestHistory(JsonCacheManager.getJson(12, UserSession.getUserId()), true, true);
    }

    /**
     * Reloads all download rows from the local store at once, updates the empty view, then
     * computes sizes on an io thread. If any row in state 6 got a size, the main thread redraws
     * and loads details for rows 0 to 20.
     */
    private void refreshDownload() {
        if (downloadAdapter == null)
            return;
        // 设置下载记录
        downloadAdapter.replaceItems(MangaDownloadManager.getAllDownloadBeansWithHistory());
        // The empty view reflects the freshly read list before any sizes are known.
        updateEmptyView(downloadAdapter, noDownloadView);
        //更新下载大小
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            // Sizes are only computed for rows in state 6; bFind reports whether any such row
            // exists.
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean bFind = false;
                for (final MangaDownloadBean downLoadMangaBean : downloadAdapter.getItems()) {
                    if (downLoadMangaBean != null && downLoadMangaBean.getDownState() == 6) {
                        calculateDownloadSize(downLoadMangaBean);
                        bFind = true;
                    }
                }
                // Exactly one value is emitted; the stream is not completed.
                subscriber.onNext(bFind);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean bFind) {
                // Nothing is redrawn or fetched when no row was in state 6.
                if (bFind) {
                    notifyDownloadChanged();
                    // Rows 0 to 20 stand in for the visible window until the list is scrolled.
                    loadDownloadPage(0, 20);
                }
            }
        });
        // rightText is hidden when the list has no rows and shown otherwise, based on the list
        // just read.
        rightText.setVisibility(downloadAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Flips the download select-all button, updates its label and applies the new state to every
     * row.
     */
    private void toggleDownloadSelectAll(View view) {
        // The flipped state is read back below for the label and the rows.
        view.setSelected(!view.isSelected());
        downloadSelectAllText.setText(ManhuarenApplication.getInstance().getString(view.isSelected() ? R.string.str_select_cancel_all : R.string.str_select_all));
        // selectAll sets the delete flag of every download row.
        downloadAdapter.selectAll(view.isSelected());
        if (downloadAdapter != null)
            notifyDownloadChanged();//修改全选
        EventTracker.onDownloadSelectAll(getHomeActivity());
    }

    /**
     * Same counting rules as updateCollectDeleteCount, for the download delete button.
     */
    private void updateDownloadDeleteCount(int deleteCount, boolean isSelectAll) {
        if (isSelectAll) {//全选
            if (downloadAdapter != null && downloadAdapter.getCount() > 0) {
                int selectCount = 0;
                for (final MangaDownloadBean downloadBean : downloadAdapter.getItems()) {
                    if (downloadBean.isSelectDelect())
                        selectCount++;
                }
                updateDeleteButton(selectCount, downloadDeleteText);
            } else {
                updateDeleteButton(0, downloadDeleteText);
            }
        } else {//单个
            // With no tag yet the delta becomes the count.
            if (downloadDeleteText.getTag() == null) {
                updateDeleteButton(deleteCount, downloadDeleteText);
            } else {
                // The tag holds the number set by updateDeleteButton; it is added to the delta.
                String deleteTag = downloadDeleteText.getTag() + "";
                int deleteInt = Integer.valueOf(deleteTag);
                updateDeleteButton(deleteInt + deleteCount, downloadDeleteText);
            }
        }
    }

    /**
     * Redraws the download list and updates its empty view.
     */
    private void notifyDownloadChanged() {
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
        updateEmptyView(downloadAdapter, noDownloadView);
    }

    /* 缓存item */
    @NonNull
    private AdapterView.OnItemClickListener createDownloadItemClickListener() {
        // Outside edit mode a tap opens OfflineDetailActivity with the comic's id and name, or
        // shows a failure toast when the row is null. In edit mode it flips the row's delete flag
        // and updates only that row's check image through its view holder, then moves the delete
        // count by one.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range or missing-adapter clicks are ignored.
                if (downloadAdapter == null || position < 0 || position > downloadAdapter.getCount()) {
                    return;
                }
                // The edit state is read at click time, so the same row opens or selects depending
                // on mode.
                if (!downloadAdapter.getEditMode()) {
                    MangaDownloadBean mangaDownloadBean = downloadAdapter.getItem(position);
                    if (mangaDownloadBean != null) {
                        // The offline page is started from activity, the host inherited from
                        // BaseFragment.
                        Intent intent = new Intent(activity, OfflineDetailActivity.class);
                        intent.putExtra("mangaId", mangaDownloadBean.getMangaId());
                        intent.putExtra("mangaName", mangaDownloadBean.getMangaName());
                        activity.startActivity(intent);
                    } else {
                        activity.showToastMessage(getString(R.string.str_n_download_failure));
                    }
                    EventTracker.onDownloadItemClick(getHomeActivity());
                } else {
                    // A null row in edit mode is ignored.
                    MangaDownloadBean mangaDownloadBean = downloadAdapter.getItem(position);
                    if (mangaDownloadBean == null)
                        return;
                    // Without a CommonViewHolder tag the row cannot be updated directly, so the
                    // whole list is redrawn instead.
                    if (view.getTag() == null || !(view.getTag() instanceof CommonViewHolder)) {
                        notifyDownloadChanged();
                        return;
                    }
                    // The flag is flipped before the image lookup, so a missing image still leaves
                    // the row selected or deselected.
                    mangaDownloadBean.setSelectDelect(!mangaDownloadBean.isSelectDelect());
                    // Updating the image directly avoids redrawing the whole list for one check
                    // mark.
                    ImageView selectImg = (ImageView) ((CommonViewHolder) view.getTag()).findView(R.id.iv_select_item);
                    // With no check image in the row, the list is redrawn instead.
                    if (selectImg == null) {
                        notifyDownloadChanged();
                        return;
                    }
                    selectImg.setSelected(mangaDownloadBean.isSelectDelect());
                    // Selecting adds one, deselecting subtracts one from the count kept in the
                    // delete button's tag.
                    updateDownloadDeleteCount(mangaDownloadBean.isSelectDelect() ? 1 : -1, false);
                }
            }
        };
    }

    /**
     * Remembers the visible range on every scroll and, when scrolling stops, loads details for
     * that range of the collect grid.
     */
    private class CollectScrollListener implements AbsListView.OnScrollListener {
        /**
         * Both values start at 0 and are only updated by onScroll.
         */
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Details are only fetched once scrolling stops, not on each scroll frame.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadCollectPage(firstVisibleItem, lastVisibleItem);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            // The end is first + visible count, so it points one past the last visible cell: first
            // 4 with 6 visible gives 4 to 10.
            this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        }
    }

    /**
     * Same pattern as CollectScrollListener for the download list.
     */
    private class DownloadScrollListener implements AbsListView.OnScrollListener {
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadDownloadPage(firstVisibleItem, lastVisibleItem);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        }
    }

    /**
     * Passes the visible window to ListPageUtils.getCollectPage and requests details for the rows
     * it returns; an empty list or empty result sends nothing.
     */
    private void loadCollectPage(int firstVisibleItem, int lastVisibleItem) {
        if (collectAdapter == null || CommonUtils.isEmptyList(collectAdapter.getItems())) {
            return;
        }
        // The cast needs the adapter's list to be an ArrayList.
        ArrayList<CollectInfoEntity> loadDeletes = ListPageUtils.getCollectPage((ArrayList<CollectInfoEntity>) collectAdapter.getItems(), firstVisibleItem, lastVisibleItem);
        if (CommonUtils.isEmptyList(loadDeletes)) {
            return;
        }
        // A null history list steers fetchMangaDetails to its collect branch.
        fetchMangaDetails(null, loadDeletes);
    }

    /**
     * Same steps as loadCollectPage for download rows, using fetchDownloadDetails.
     */
    private void loadDownloadPage(int firstVisibleItem, int lastVisibleItem) {
        if (downloadAdapter == null || CommonUtils.isEmptyList(downloadAdapter.getItems())) {
            return;
        }
        // The cast needs the adapter's list to be an ArrayList.
        ArrayList<MangaDownloadBean> loadDeletes = ListPageUtils.getDownloadPage((ArrayList<MangaDownloadBean>) downloadAdapter.getItems(), firstVisibleItem, lastVisibleItem);
        if (CommonUtils.isEmptyList(loadDeletes)) {
            return;
        }
        // fetchDownloadDetails returns at once for an empty list.
        fetchDownloadDetails(loadDeletes);
    }

    /**
     * Same pattern as CollectScrollListener for the history list.
     */
    private class HistoryScrollListener implements AbsListView.OnScrollListener {
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadHistoryPage(firstVisibleItem, lastVisibleItem);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        }
    }

    /**
     * Handles taps on history rows. Only views tagged with ReadHistoryAdapter.ItemViewHolder
     * react, so header rows do nothing. In edit mode the row's selection flips, its check image is
     * updated through the holder and the delete count moves by one; otherwise the comic opens, or
     * the shield dialog shows for section types 2 and 3.
     */
    private class HistoryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No adapter means no rows to act on.
            if (historyAdapter == null) {
                return;
            }
            // Header rows carry a different tag, which keeps them out of selection and navigation.
            if (view.getTag() instanceof ReadHistoryAdapter.ItemViewHolder) {
                if (historyAdapter.isEditMode()) {
                    // The position must be inside the adapter before getItem is used.
                    if (historyAdapter.getCount() > position) {
                        historyAdapter.getItem(position).setIsSelect(!historyAdapter.getItem(position).isSelect());
                        ReadHistoryAdapter.ItemViewHolder holder = (ReadHistoryAdapter.ItemViewHolder) view.getTag();
                        if (holder != null) {
                            // The check image is updated in place instead of redrawing the whole
                            // list.
                            holder.selectImageView.setSelected(historyAdapter.getItem(position).isSelect());
                        }
                        // +1 when the row became selected, -1 when it was cleared.
                        updateHistoryDeleteCount(historyAdapter.getItem(position).isSelect() ? 1 : -1, false);
                    }
                } else {
                    if (historyAdapter.getCount() > position) {
                        ReadhistoryInfoEntity historyInfoEntity = historyAdapter.getItem(position);
                        // Section types 2 and 3 go to the shield dialog; all others open the
                        // detail page. The click is tracked in both cases.
                        if (historyInfoEntity.getMangaSectionType() == 2 || historyInfoEntity.getMangaSectionType() == 3) {
                            if (shieldDialog == null) {
                                shieldDialog = new MangaShieldDialog(getHomeActivity());
                            }
                            shieldDialog.setShieldMangaId(CommonUtils.safeString(historyAdapter.getItem(position).getMangaId()));
                            shieldDialog.refresh();
                        } else {
                            openMangaDetail(historyAdapter.getItem(position).getMangaId());
                        }
                        //统计：阅读历史item，进入漫画/章节浏览页
                        EventTracker.onHistoryItemClick(getHomeActivity());
                    }
                }
            }

        }
    }

    /**
     * 批量获取漫画详情，更新阅读历史或收藏列表
     */
    private synchronized void fetchMangaDetails(final ArrayList<ReadhistoryInfoEntity> readhistoryInfoEntities, final ArrayList<CollectInfoEntity> collectInfoEntities) {
        // Sends one batch detail request for either history rows or collect rows; history wins
        // when both lists are non-empty. onAsyncPreRequest turns the ids into a string, which
        // onAsyncPreParams sends as "mangaId". A reply is saved to the matching local store and
        // copied into the adapter's rows; a failure marks the rows with a detail load failure.
        ComicApi.getBatchDetail(new MHRCallbackListener<GetBatchDetailBean>() {
            // Shared by onAsyncPreRequest, which writes it, and onAsyncPreParams, which sends it.
            String mangaIdsStr = "";

            @Override
            public Map<String, Object> onAsyncPreParams() {
                // Adds the id list to the base callback's parameter map.
                Map<String, Object> params = super.onAsyncPreParams();
                params.put("mangaId", mangaIdsStr);
                return params;
            }

            @Override
            public void onCustomException(String code, String msg) {
                // Both error paths mark only the rows of the list that was requested.
                if (!CommonUtils.isEmptyList(readhistoryInfoEntities)) {
                    for (ReadhistoryInfoEntity bean : readhistoryInfoEntities) {
                        bean.setIsDetailLoadSuccess(false);
                    }
                } else if (!CommonUtils.isEmptyList(collectInfoEntities)) {
                    for (CollectInfoEntity bean : collectInfoEntities) {
                        bean.setIsDetailLoadSuccess(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (!CommonUtils.isEmptyList(readhistoryInfoEntities)) {
                    for (ReadhistoryInfoEntity bean : readhistoryInfoEntities) {
                        bean.setIsDetailLoadSuccess(false);
                    }
                } else if (!CommonUtils.isEmptyList(collectInfoEntities)) {
                    for (CollectInfoEntity bean : collectInfoEntities) {
                        bean.setIsDetailLoadSuccess(false);
                    }
                }
            }

            // Returns null so no cached result is used; its only job is collecting the ids.
            @Override
            public GetBatchDetailBean onAsyncPreRequest() {
                ArrayList<Integer> mangaIds = new ArrayList<Integer>();
                // History rows take precedence; collect rows are used only when the history list
                // is empty or null.
                if (!CommonUtils.isEmptyList(readhistoryInfoEntities)) {
                    for (ReadhistoryInfoEntity bean : readhistoryInfoEntities) {
                        mangaIds.add(bean.getMangaId());
                    }
                } else if (!CommonUtils.isEmptyList(collectInfoEntities)) {
                    for (CollectInfoEntity bean : collectInfoEntities) {
                        mangaIds.add(bean.getMangaId());
                    }
                }
                // ArrayList.toString gives the bracketed form, for example ids 12 and 34 become
                // "[12, 34]".
                mangaIdsStr = mangaIds.toString();
                // Returning null means no locally built result for this request.
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetBatchDetailBean getBatchDetailBean) {
                // An empty reply changes nothing and the base method is not called.
                if (getBatchDetailBean == null || CommonUtils.isEmptyList(getBatchDetailBean.getMangas())) {
                    return;
                }
                // History replies are stored for the current user, then copied into any adapter
                // row with the same comic id.
                if (!CommonUtils.isEmptyList(readhistoryInfoEntities)) {
                    // The store is written before the rows, so reloading from the store gives the
                    // same details.
                    ReadHistoryRepo.saveMangaDetails(getBatchDetailBean.getMangas(), UserSession.getUserId());
                    if (historyAdapter != null) {
                        for (MangaDetailBean mangaDetailBean : getBatchDetailBean.getMangas()) {
                            // Nested loop: for each returned comic the first row with the same id
                            // is updated, then the inner loop breaks.
                            for (ReadhistoryInfoEntity infoEntity : historyAdapter.getItems()) {
                                if (mangaDetailBean.getMangaId() == infoEntity.getMangaId()) {
                                    infoEntity.setMangaName(CommonUtils.safeString(mangaDetailBean.getMangaName()));
                                    infoEntity.setMangaCoverimageUrl(CommonUtils.safeString(mangaDetailBean.getMangaCoverimageUrl()));
                                    infoEntity.setMangaNewsectionName(CommonUtils.safeString(mangaDetailBean.getMangaNewsectionName()));
                                    infoEntity.setMangaNewsectionTitle(CommonUtils.safeString(mangaDetailBean.getMangaNewsectionTitle()));
                                    // The parsed time is turned into a string by concatenation,
                                    // matching the string field used for update times.
                                    infoEntity.setMangaLastUpdatetime("" + DateUtils.parseTimestamp(mangaDetailBean.getMangaNewestTime()));
                                    infoEntity.setMangaIsNewest(mangaDetailBean.getMangaIsNewest());
                                    infoEntity.setMangaHideReason(mangaDetailBean.getMangaHideReason());
                                    infoEntity.setMangaSectionType(mangaDetailBean.getMangaSectionType());
                                    infoEntity.setMangaIsOver(mangaDetailBean.getMangaIsOver());
                                    infoEntity.setMangaAuthor(mangaDetailBean.getMangaAuthor());
                                    // History rows also get the finished flag and author; collect
                                    // rows below do not.
                                    break;
                                }
                            }
                        }
                    }
                } else if (!CommonUtils.isEmptyList(collectInfoEntities)) {
                    // Collect details go to CollectManager under the numeric user id from
                    // getUserIdValue.
                    CollectManager.updateMangaDetails(getBatchDetailBean.getMangas(), UserSession.getUserIdValue());
                    if (collectAdapter != null) {
                        for (MangaDetailBean mangaDetailBean : getBatchDetailBean.getMangas()) {
                            for (CollectInfoEntity infoEntity : collectAdapter.getItems()) {
                                if (mangaDetailBean.getMangaId() == infoEntity.getMangaId()) {
                                    infoEntity.setMangaName(CommonUtils.safeString(mangaDetailBean.getMangaName()));
                                    infoEntity.setMangaCoverimageUrl(CommonUtils.safeString(mangaDetailBean.getMangaCoverimageUrl()));
                                    infoEntity.setMangaNewsectionName(CommonUtils.safeString(mangaDetailBean.getMangaNewsectionName()));
                                    infoEntity.setMangaNewsectionTitle(CommonUtils.safeString(mangaDetailBean.getMangaNewsectionTitle()));
                                    infoEntity.setMangaLastUpdatetime("" + DateUtils.parseTimestamp(mangaDetailBean.getMangaNewestTime()));
                                    infoEntity.setMangaIsNewest(mangaDetailBean.getMangaIsNewest());
                                    infoEntity.setMangaHideReason(mangaDetailBean.getMangaHideReason());
                                    infoEntity.setMangaSectionType(mangaDetailBean.getMangaSectionType());
                                    break;
                                }
                            }
                        }
                    }
                }
                // The base callback runs only after the rows have been updated.
                super.onAsyncPreSuccess(getBatchDetailBean);
            }

            @Override
            public void onSuccess(GetBatchDetailBean getBatchDetailBean, boolean fromNetwork) {
                // Only network replies with comics redraw the list; the rows were already changed
                // in onAsyncPreSuccess.
                if (getBatchDetailBean == null || !fromNetwork || CommonUtils.isEmptyList(getBatchDetailBean.getMangas())) {
                    return;
                }
                if (!CommonUtils.isEmptyList(readhistoryInfoEntities)) {
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                    }
                } else if (!CommonUtils.isEmptyList(collectInfoEntities)) {
                    if (collectAdapter != null) {
                        collectAdapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    /**
     * Fetches comic details for download rows in one batch request, saves them to the download
     * store and copies them into matching adapter rows. Name and cover are only replaced when the
     * reply has a non-empty value, so the locally saved ones stay otherwise.
     */
    private void fetchDownloadDetails(final ArrayList<MangaDownloadBean> downArr) {
        // An empty or null list sends no request.
        if (CommonUtils.isEmptyList(downArr)) {
            return;
        }
        // Same id string and parameter steps as fetchMangaDetails.
        ComicApi.getBatchDetail(new MHRCallbackListener<GetBatchDetailBean>() {
            String mangaIdsStr = "";

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> params = super.onAsyncPreParams();
                params.put("mangaId", mangaIdsStr);
                return params;
            }

            @Override
            public void onCustomException(String code, String msg) {
                if (!CommonUtils.isEmptyList(downArr)) {
                    for (MangaDownloadBean bean : downArr) {
                        bean.setIsDetailLoadSuccess(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (!CommonUtils.isEmptyList(downArr)) {
                    for (MangaDownloadBean bean : downArr) {
                        bean.setIsDetailLoadSuccess(false);
                    }
                }
            }

            @Override
            public GetBatchDetailBean onAsyncPreRequest() {
                // Every download row in the batch adds its comic id, in list order.
                ArrayList<Integer> mangaIds = new ArrayList<Integer>();
                for (MangaDownloadBean bean : downArr) {
                    mangaIds.add(bean.getMangaId());
                }
                // The string form, such as "[5, 9]", is sent as the "mangaId" parameter.
                mangaIdsStr = mangaIds.toString();
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetBatchDetailBean getBatchDetailBean) {
                // Empty replies leave the rows and the download store unchanged.
                if (getBatchDetailBean == null || CommonUtils.isEmptyList(getBatchDetailBean.getMangas()) || CommonUtils.isEmptyList(downArr)) {
                    return;
                }
                // The download store gets the new details before the adapter rows.
                MangaDownloadManager.updateCartoonInfos(getBatchDetailBean.getMangas());
                if (downloadAdapter != null) {
                    for (MangaDetailBean mangaDetailBean : getBatchDetailBean.getMangas()) {
                        for (MangaDownloadBean infoEntity : downloadAdapter.getItems()) {
                            if (mangaDetailBean.getMangaId() == infoEntity.getMangaId()) {
                                // Keeps the stored name when the reply's name is empty; the cover
                                // check below works the same way.
                                if (!CommonUtils.isEmptyText(mangaDetailBean.getMangaName())) {
                                    infoEntity.setMangaName(CommonUtils.safeString(mangaDetailBean.getMangaName()));
                                }
                                if (!CommonUtils.isEmptyText(mangaDetailBean.getMangaCoverimageUrl())) {
                                    infoEntity.setMangaPic(mangaDetailBean.getMangaCoverimageUrl());
                                }
                                // The finished flag is copied even when name and cover are empty.
                                infoEntity.setMangaIsOver(mangaDetailBean.getMangaIsOver());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(GetBatchDetailBean getBatchDetailBean, boolean fromNetwork) {
                // Only network replies with comics redraw the list.
                if (getBatchDetailBean == null || !fromNetwork || CommonUtils.isEmptyList(getBatchDetailBean.getMangas())) {
                    return;
                }

                if (downloadAdapter != null) {
                    downloadAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Same steps as loadCollectPage for history rows; ListPageUtils.getHistoryPage picks the rows
     * within the window.
     */
    private synchronized void loadHistoryPage(int firstVisibleItem, int lastVisibleItem) {
        if (historyAdapter == null || CommonUtils.isEmptyList(historyAdapter.getItems())) {
            return;
        }
        // The cast needs the adapter's list to be an ArrayList.
        ArrayList<ReadhistoryInfoEntity> loadDeletes = ListPageUtils.getHistoryPage((ArrayList<ReadhistoryInfoEntity>) historyAdapter.getItems(), firstVisibleItem, lastVisibleItem);
        if (CommonUtils.isEmptyList(loadDeletes)) {
            return;
        }
        // A null collect list makes fetchMangaDetails use its history branch.
        fetchMangaDetails(loadDeletes, null);
    }

    /**
     * Returns the host as HomeActivity, caching it on first use.
     */
    private HomeActivity getHomeActivity() {
        // getActivity() is null while the fragment is detached, so the cached value stays null
        // then.
        if (homeActivity == null) {
            homeActivity = (HomeActivity) getActivity();
        }
        return homeActivity;
    }

    /**
     * Runs when the fragment stops being visible: clears both loaded-all flags, hides the spinner,
     * reloads the current collect or history tab, then leaves edit mode on all tabs.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        // Cleared first so the refresh calls below reach the server.
        collectLoadedAll = false;
        historyLoadedAll = false;
        // Hides the spinner so it is not left showing after the fragment stops being visible.
        getHomeActivity().hideCircularProgress();
        if (bookClassifyView == null) {
            return;
        }
        // Only the tab showing now is reloaded; the download tab is reloaded by onResume and the
        // label listener.
        if (bookClassifyView.getPosition() == TAB_HISTORY) {
            refreshHistory();
        } else if (bookClassifyView.getPosition() == TAB_COLLECT) {
            refreshCollect();
        }
        // Returns before this when bookClassifyView is null, so edit mode is only reset once the
        // tabs exist.
        exitEditMode();
    }

    /**
     * 跳到阅读历史
     */
    public void selectHistoryTab() {
        // Does nothing until the tab view exists.
        if (bookClassifyView != null) {
            // Starts a history reload only when switching from another tab; when already on
            // history only setLabel runs.
            if (bookClassifyView.getPosition() != TAB_HISTORY) {
                refreshHistory();
            }
            // Selects the history label.
            bookClassifyView.setLabel(TAB_HISTORY);
        }
    }

    /**
     * 跳到缓存
     */
    public void selectDownloadTab() {
        // Selects the download label; a null bookClassifyView does nothing.
        if (bookClassifyView != null) {
            bookClassifyView.setLabel(TAB_DOWNLOAD);
        }
    }

    /**
     * 跳到我的收藏
     */
    public void selectCollectTab() {
        // Selects the collect label; a null bookClassifyView does nothing.
        if (bookClassifyView != null) {
            bookClassifyView.setLabel(TAB_COLLECT);
        }
    }
}
