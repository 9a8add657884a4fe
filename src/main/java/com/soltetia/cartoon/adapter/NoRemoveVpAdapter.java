/*
 * Pages a ViewPager through a list of views whose pages stay in the container once added:
 * destroyItem does nothing, and instantiateItem adds a view only if the container does not already
 * hold it. Pages scrolled away therefore keep their state, and every visited view stays attached.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class NoRemoveVpAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<View>();
    private int count;

    public NoRemoveVpAdapter() {
        this.count = views.size();
    }

    public NoRemoveVpAdapter(ArrayList<View> views) {
        this.views.clear();
        this.views.addAll(views);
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
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean alreadyExist = false;
        // Compares each current child with the requested view using equals, so the view is not
        // added twice. A second addView would throw, because the view already has a parent.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (views.get(position).equals(container.getChildAt(i))) {
                alreadyExist = true;
            }
        }
        if (!alreadyExist) {
            container.addView(views.get(position));
        }
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不移除已添加的页面
    }
}
