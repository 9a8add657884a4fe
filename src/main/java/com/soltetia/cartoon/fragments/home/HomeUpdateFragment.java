/*
 * Builds a nested ViewPager of three TextView pages labelled "3", "2" and "1" and hands it to the
 * ExternalViewPager given at creation; getViewPager exposes the same pager. The page views are
 * created anew on every onCreateView. A private adapter owns them and adds or removes them on the
 * pager directly.
 */
package com.soltetia.cartoon.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manga.mangaxan.R;

import java.util.ArrayList;

public class HomeUpdateFragment extends Fragment {

    private ViewPager viewPager;
    private ExternalViewPager externalViewPager;

    public static HomeUpdateFragment newInstance(ExternalViewPager externalViewPager) {
        HomeUpdateFragment updateFragment = new HomeUpdateFragment();
        // Stored as a field and not restored when the system recreates the fragment, so it may
        // be null in onCreateView.
        updateFragment.externalViewPager = externalViewPager;
        return updateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_home_update, container, false);
        viewPager = (ViewPager) mView.findViewById(R.id.vp_container);
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        // Counts down, so page 0 reads "3", page 1 reads "2" and page 2 reads "1".
        int n = 3;
        while (n > 0) {
            View view = new TextView(getContext());
            ((TextView) view).setText("" + n);
            adapter.views.add(view);
            n--;
        }

        viewPager.setAdapter(adapter);
        // Handed over after setAdapter, so the external pager receives a pager that already has
        // its pages.
        if (externalViewPager != null) {
            externalViewPager.setViewPager(viewPager);
        }
        return mView;
    }

    /**
     * Null until onCreateView has run.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    private class ViewPagerAdapter extends PagerAdapter {

        public ArrayList<View> views = new ArrayList<>();

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            // Returns the same view it added as the page key, which isViewFromObject then matches
            // by identity.
            viewPager.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            // Removes the view from the pager but keeps it in the list, so instantiateItem can add
            // it again when the page returns.
            viewPager.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
