/*
 * Pages a ViewPager through a list of views that are copied into the adapter's own list and
 * counted once per constructor or setViews call. Pages are added to the container when shown and
 * removed when destroyed. getItemPosition reports any page no longer in the list as gone, so
 * notifyDataSetChanged drops it.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MyPageAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<View>();
    private int count;

    public MyPageAdapter() {
        this.count = views.size();
    }

    public MyPageAdapter(ArrayList<View> views) {
        this.views.clear();
        this.views.addAll(views);
        // The count is cached here, and getCount returns this value rather than the list size.
        this.count = views == null ? 0 : views.size();
    }

    public void setViews(ArrayList<View> views) {
        if (this.views == null) {
            return;
        }
        this.views.clear();
        this.views.addAll(views);
        this.count = views == null ? 0 : views.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View child = ((View) object);
        if (container != null) {
            container.removeView(child);
        }
    }

    //可以重写此方法实现notifyDateSetChange刷新ViewPager
    @Override
    public int getItemPosition(Object object) {
        if (views == null || object == null) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        View child = (View) object;

        // A view still in the list keeps its place. A view dropped by setViews returns
        // POSITION_NONE, so the pager removes it on the next notifyDataSetChanged.
        return (child != null && views.contains(child)) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is taken modulo count, so with three views, position 4 shows view 1. This
        // needs count above zero.
        container.addView(views.get(position % count), 0);
        return views.get(position % count);
    }
}
