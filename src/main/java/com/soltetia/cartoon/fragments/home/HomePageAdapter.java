/*
 * Feeds a fragment pager from a list of HBaseFragment pages. setPages must run before the pager
 * first asks for the count, because getCount reads the list directly.
 */
package com.soltetia.cartoon.fragments.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soltetia.cartoon.fragments.HBaseFragment;

import java.util.List;

public class HomePageAdapter extends FragmentStatePagerAdapter {
    private List<HBaseFragment> pages;

    public HomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<HBaseFragment> getPages() {
        return pages;
    }

    public void setPages(List<HBaseFragment> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The base class commits its pending fragment transaction here; any exception thrown
        // during that commit is caught and discarded.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes each notifyDataSetChanged destroy and re-create all
        // pages, so a new list from setPages takes effect at every position.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
