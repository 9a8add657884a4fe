/*
 * Onboarding pager that shows the drawables listed in R.array.intro_id_array. It leaves for the
 * home screen either when the last image is tapped or after repeated scroll callbacks while
 * resting on the last page. Both paths go through goToHome, which stores false under
 * "firstuse_intro", starts HomeActivity and finishes. Swipe-back is turned off in initData.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.manga.mangaxan.R;

public class IntroActivity extends BaseActivity
{
	private ViewPager viewPager;
	
	@Override
	protected void initViews()
	{
		viewPager = (ViewPager) findViewById(R.id.vp_intro);
		IntroPagerAdapter adapter = new IntroPagerAdapter();
		viewPager.setAdapter(adapter);
	}

	private class IntroPagerAdapter extends PagerAdapter{
		/**
		 * Filled in the constructor from the typed array; an entry that is not a resource gives id
		 * 0.
		 */
		private int[] imageIds = {};		
		LayoutInflater inflater = getLayoutInflater();
		
		private IntroPagerAdapter(){
			TypedArray array = getResources().obtainTypedArray(R.array.intro_id_array);
			int count = array.length();
			imageIds = new int[count];
			for (int i=0;i<count;i++) {
				imageIds[i] = array.getResourceId(i, 0);
			}
		}
		
		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, so identity comparison is enough.
			return view==object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The layout's root must be an ImageView for this cast; it is inflated with no parent
			// and attached below.
			ImageView iv = (ImageView) inflater.inflate(R.layout.view_comm_image, null);
			iv.setImageResource(imageIds[position]);
			//最后一页,添加进首页点击事件
			if(position==(imageIds.length-1)){
				// Only the last page gets a click handler, so tapping any earlier image does
				// nothing.
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goToHome();
					}
				});
			}
			// Index 0 only sets the child order; ViewPager positions its pages itself.
			container.addView(iv,0);
			return iv;
		}
	}
	
	private void goToHome()
	{
		ConfigStore.setBooleanPref("firstuse_intro",false);
		startActivity(new Intent(this,HomeActivity.class));
		// Finishing removes the intro, so going back from HomeActivity does not return here.
		finish();
	}
	
	@Override
	protected int getContentLayout()
	{
		return R.layout.activity_intro;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		setSwipeBackEnable(false);
	}

	@Override
	protected void initListeners()
	{
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			//滑动的总次数
			int swipeCount=0;
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {
			}
			
			/**
			 * 观察是否是滑到最后一页了,滑动三次则跳出
			 * */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// Counts onPageScrolled callbacks that report the last page at zero offset, not
				// whole swipes. On the fourth such callback, swipeCount goes past 3, is reset to 0
				// and goToHome runs. The count is not cleared when the user scrolls away from the
				// last page.
				if ((position==viewPager.getAdapter().getCount()-1)&&positionOffset==0&&positionOffsetPixels==0)
				{
					swipeCount+=1;
					if (swipeCount>3)
					{
						swipeCount=0;
						goToHome();
					}
				}
			}
		});
		
	}

}
