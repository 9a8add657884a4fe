/*
 * Shows a ViewPager of 100 pages, each inflated from a test item layout that holds a PhotoView.
 * Pages are created and removed by the inner adapter as the user swipes.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.base.BaseActivity;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class TestActivity extends BaseActivity {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager viewPager;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_test;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * 内部类--->为了向ViewPager提供数据的适配器
	 */
	private class PhotoPagerAdapter extends PagerAdapter{

		private int[] items;

		public PhotoPagerAdapter() {
			// Only the array's length is used, so the pager always reports 100 pages.
			items = new int[100];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned as the page key.
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println("=============="+position);
			// The view is inflated without a parent and then added to the container at index 0.
			View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.view_test_item, null);
			PhotoView photoView =(PhotoView) view.findViewById(R.id.pv);
			container.addView(view, 0);
			return view;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Identity works because instantiateItem returns the page view itself as the key.
			return view == o;
		}
	}

}
