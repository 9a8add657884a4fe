/*
 * Base for fragments hosted by a BaseActivity. onCreate runs initData, onCreateView inflates
 * getLayoutId() once and keeps the view in rootView, and onViewCreated calls initViews and
 * initListeners on it. Because rootView outlives onDestroyView, the same view is returned when the
 * fragment's view is recreated, and its init hooks run on it again. Lifecycle callbacks are
 * logged, and resume and pause mark the start and end of a tracked page named after the subclass.
 */
package com.soltetia.cartoon.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.soltetia.cartoon.common.utils.LogUtils;

import analytics.PageTracker;

abstract public class BaseFragment extends Fragment {
    protected View rootView;
    protected BaseActivity activity;

    /**
     * Defaults to true. This class only stores it for callers through setUserVisible and
     * getUserVisible.
     */
    private boolean userVisible = true;

    /**
     * Starts false and checkAndMarkLoaded flips it once. The first call returns false and every
     * later call returns true, so one-time work runs exactly once.
     */
    private boolean loaded = false;

    /**
     * 判断是否已经加载
     *
     * @return true 该controller已经初始化过了
     * false 该controller还未初始化
     */
    public boolean checkAndMarkLoaded() {
        if (loaded) {
            return true;
        }
        loaded = true;
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(getClass().getSimpleName() + " onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before the activity field is assigned, so on first creation it sees
        // activity as null.
        initData();
        // The cast throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) getActivity();
        LogUtils.debug(getClass().getSimpleName() + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        LogUtils.debug(getClass().getSimpleName() + " onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Removing the kept view from its old parent lets onCreateView hand the same instance to a
        // new container. Adding a view that still has a parent throws IllegalStateException.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
        LogUtils.debug(getClass().getSimpleName() + " onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.debug(getClass().getSimpleName() + " onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(getClass().getSimpleName() + " onPause");
        PageTracker.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(getClass().getSimpleName() + " onResume");
        PageTracker.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(getClass().getSimpleName() + " onStop");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.debug(getClass().getSimpleName() + " onViewCreated");
        initViews(view);
        initListeners();
    }

    /**
     * Fragment 可见
     */
    public void onVisible() {
    }


    /**
     * Fragment 不可见
     */
    public void onInvisible() {
    }

    /**
     * 设置fragment 可见设置
     */
    public void setUserVisible(boolean visible) {
        userVisible = visible;
    }

    /**
     * 获取fragment 是否可见设置
     */
    public boolean getUserVisible() {
        return userVisible;
    }

    /**
     * 获取布局id，以供子类添加
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化各控件，供子类添加
     */
    protected abstract void initViews(View view);

    /**
     * 初始化各控件的点击监听，供子类添加
     */
    protected abstract void initListeners();

    /**
     * Does nothing here. Subclasses override it to reset or dismiss themselves.
     */
    public void clearState() {
    }

    @Override
    public ViewGroup getView() {
        // Narrows the return type. The layout root must be a ViewGroup or the cast throws, and the
        // result is null before onCreateView.
        return (ViewGroup) super.getView();
    }
}
