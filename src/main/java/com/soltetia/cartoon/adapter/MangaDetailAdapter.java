/*
 * Pager adapter that shows a list of pre-built views, one per page, and returns the view itself as
 * the page key, so isViewFromObject is a plain identity check. A view can have only one parent, so
 * it is detached from any earlier parent before it is added to the container. A flag set through
 * setNeedsClear makes the next instantiateItem empty the container first; the flag then resets, so
 * it acts once per set.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.DIntroView;
import com.soltetia.cartoon.common.view.DSectionView;
import com.soltetia.cartoon.common.view.MangaDetailCommentView;

import java.util.ArrayList;

/**
 * 漫画详情页面的adapter
 * 分节，简介，评论
 */
public class MangaDetailAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<>();
    private boolean needsClear = false;

    /**
     * Copies the given views into the adapter's own list rather than keeping the caller's list;
     * the pager only sees the change after notifyDataSetChanged.
     */
    public void setViews(ArrayList<View> views) {
        if (this.views == null) {
            return;
        }
        this.views.clear();
        this.views.addAll(views);
    }

    @Override
    public int getCount() {
        return StringUtils.isEmptyList(views) ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (needsClear) {
            //先清空容器中已有的视图
            container.removeAllViews();
            needsClear = false;
        }

        // A view with no parent goes in at index 0; a view that still has a parent is removed from
        // it and appended at the end.
        if (views.get(position).getParent() == null) {
            container.addView(views.get(position), 0);
        } else {
            ((ViewGroup)views.get(position).getParent()).removeView(views.get(position));//添加需要先从已有的父容器中去掉
            container.addView(views.get(position));
        }
        // isReady is called on section and intro views each time their page is instantiated;
        // comment views get no such call.
        if (views.get(position) instanceof DSectionView) {
            DSectionView sectionsView = (DSectionView) views.get(position);
            sectionsView.isReady();
        } else if (views.get(position) instanceof DIntroView) {
            DIntroView introView = (DIntroView) views.get(position);
            introView.isReady();
        } else if (views.get(position) instanceof MangaDetailCommentView) {
        }

        return views.get(position);
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public void setNeedsClear(boolean needsClear) {
        this.needsClear = needsClear;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
