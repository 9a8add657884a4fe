/*
 * Gives subclasses a fragment shell with two hooks: getLayoutId picks the layout that onCreateView
 * inflates, and initViews receives that inflated view once onViewCreated runs. Instances come from
 * newInstance, which stores the pager and parent fragment in fields instead of an arguments
 * Bundle.
 */
package com.soltetia.cartoon.fragments.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.soltetia.cartoon.common.view.HRefreshHeaderView;
import com.soltetia.cartoon.common.view.MyRecyclerView;
import com.soltetia.cartoon.entity.HomeBaseEntity;
import com.soltetia.cartoon.fragments.HomeFragment;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class HomeModularFragment extends Fragment {
    /**
     * Static, so one value is shared by every instance and outlives any single fragment.
     */
    public static boolean sNeedsRefresh = false;
    private HomeFragment parentFragment;
    private HomeModularAdapter adapter;
    private View contentView, loadingView, emptyView, errorView;
    private MyRecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private HRefreshHeaderView refreshHeader;
    private OnRefreshListener refreshListener;
    private ModularCallback listener;
    private int pageIndex;
    private boolean isLoading;
    private ArrayList<HomeBaseEntity> entities;
    private boolean isInitialized = false;
    private boolean isFirstLoad = true;
    private boolean isPaused = false;
    private ExternalViewPager viewPager;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();
    private Object lock = new Object();
    private boolean isVisibleToUser;
    private int tabIndex;

    /**
     * Fields set here are not saved. A fragment that the system re-creates through the no-argument
     * constructor has a null pager and a null parent.
     */
    public static HomeModularFragment newInstance(ExternalViewPager viewPager,
                                                  HomeFragment parentFragment) {
        HomeModularFragment fragment = new HomeModularFragment();
        fragment.parentFragment = parentFragment;
        fragment.viewPager = viewPager;
        return fragment;
    }

    /**
     * 获取布局id 如：R.layout.activity_main
     *
     * @return 布局id
     */
    protected int getLayoutId() {
        return R.layout.frg_home_modular;
    }

    // Hook for subclasses to bind their views once the layout is created
    protected void initViews(View view) {
    }

    public void setListener(ModularCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it a second time.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    public interface ModularCallback {
        void onTabSelected(int index);

        void onLoadMore();

        void onDataRefresh();

        void onRefreshingChanged(boolean refreshing);

        void onFragmentAttached(HomeModularFragment fragment);

        void onPrepare();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so initViews always gets the layout that
        // getLayoutId named, already inflated.
        initViews(view);
    }

}
