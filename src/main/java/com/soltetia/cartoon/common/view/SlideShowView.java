/*
 * An auto-advancing image carousel. The constructor starts an AsyncTask that supplies a fixed URL
 * list. On the UI thread, initViews then builds one SimpleDraweeView and one dot per URL and
 * attaches a ViewPager adapter over those views. A single-thread scheduler ticks after one second
 * and then every TIME_INTERVAL seconds. Each tick advances currentIndex and posts to the handler,
 * which moves the pager on the main thread. Dragging stops the scheduler and returning to idle
 * restarts it. Detaching stops it and attaching restarts it. Tapping an image opens
 * CircleContentsActivity with clubInfo when one is set.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.entity.ClubInfoEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {

	/**
	 * Kept for inflating views later and for starting the activity from the click listener.
	 */
	private Context context;

	// 轮播图片的地址
	private String[] imageUrls;
	// 放轮播图片的ImageView 的list
	private List<SimpleDraweeView> imageViews;
	// 放圆点的View的list
	private List<View> dots;	
	// 当前轮播页
	private int currentIndex = 0;

	// 自动轮播启用开关
	private static final boolean AUTO_SCROLL = true;
	// 轮播间隔时间（秒）
	private static final int TIME_INTERVAL = 4;

	// 让ImageView滚动的线程
	private ScheduledExecutorService scheduler;
	/**
	 * Read at click time, so setting it after the views are built still takes effect.
	 */
	private ClubInfoEntity clubInfo;

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper. The scheduler
	 * thread only sends an empty message, and the pager change happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 让ViewPager滚动到下一个页面
			super.handleMessage(msg);
			// Uses the currentIndex that ViewPagerScrollTask has already advanced. The resulting
			// onPageSelected writes the same value back.
			viewPager.setCurrentItem(currentIndex);
		}
	};

	private ViewPager viewPager;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so loading and auto-scroll begin before the view is attached.
	 */
	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadImages();
		if (AUTO_SCROLL) {
			// 开启轮询
			startAutoScroll();
		}

	}

	// 回收不用的图片
	private void recycleImages(){
		// Assumes imageViews holds one view per URL, which initViews provides once it has run.
		for (int i = 0; i < imageUrls.length; i++) {
			Drawable drawable = imageViews.get(i).getDrawable();
			if (drawable == null) {
				continue;
			}
			drawable.setCallback(null);
		}
	}
	
	/**
	 * 加载图片资源
	 */
	private void loadImages() {
		// The lists are created before the task runs, so updateDots and getCount see empty lists
		// rather than null until initViews fills them.
		imageViews = new ArrayList<SimpleDraweeView>();
		dots = new ArrayList<View>();
		
		//获取轮播数据
		new LoadImagesTask().execute("");
	}

	// 加载轮播图数据
	class LoadImagesTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				// The URL list is fixed here, and the task parameters are ignored.
				imageUrls = new String[]{
						"http://img.my.csdn.net/uploads/201508/05/1438760758_3497.jpg",
						"http://img.my.csdn.net/uploads/201508/05/1438760758_6667.jpg",
						"http://img.my.csdn.net/uploads/201508/05/1438760757_3588.jpg",
						"http://img.my.csdn.net/uploads/201508/05/1438760756_3304.jpg"
				};

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so building views here is allowed. A false
			// result builds nothing.
			if (result) {
				initViews(context);
			}
		}

	}

	/**
	 * 初始化Views等UI
	 */
	private void initViews(Context context) {
		if(imageUrls == null || imageUrls.length == 0){
			return;
		}
		
		// attachToRoot true adds the inflated layout as a child of this FrameLayout, so the
		// findViewById calls below search inside it.
		LayoutInflater.from(context).inflate(R.layout.vp_item_image_carousel, this,
				true);
		
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll_image_circle_dot);
		dotLayout.removeAllViews();
		
		// 每张图片对应一个圆点
		for (int i = 0; i < imageUrls.length; i++) {
			SimpleDraweeView view = new SimpleDraweeView(context);
			// The URL is stored as the tag and only loaded when the adapter instantiates the page.
			view.setTag(imageUrls[i]);
			GenericDraweeHierarchyBuilder hierarchy =
					new GenericDraweeHierarchyBuilder(getResources());
				hierarchy.setPlaceholderImage(getResources().getDrawable(R.mipmap.mhr_ic_default),
						ScalingUtils.ScaleType.FIT_XY);
				view.setHierarchy(hierarchy.build());
			view.setScaleType(SimpleDraweeView.ScaleType.FIT_XY);
			
			// Does nothing until setClubInfo has supplied a non-null entity.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(clubInfo != null){
						Intent  intent = new Intent(context, CircleContentsActivity.class);
				        Bundle  bundle = new Bundle();
				        bundle.putSerializable("circleInformation", clubInfo);//序列化过的
				        intent.putExtras(bundle);
				        context.startActivity(intent);
					}
				}
			});
			
			imageViews.add(view);

			// 圆点视图参数
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);
			dots.add(dotView);
			// Repaints every dot on each pass. After the last pass, only the dot at currentIndex
			// (0 at start) shows the selected image.
			updateDots(currentIndex);

		}

		viewPager = (ViewPager) findViewById(R.id.vp_image_circle);
		viewPager.setFocusable(true);
		// The adapter counts imageViews, so it is attached only after the loop has filled the
		// list.
		viewPager.setAdapter(new ImagePagerAdapter2());
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 开始轮播图切换
	 */
	private void startAutoScroll() {
		// A new executor is made on each start because a shut-down executor cannot accept tasks.
		// Fixed rate keeps ticks TIME_INTERVAL seconds apart from their start times.
		scheduler = Executors
				.newSingleThreadScheduledExecutor();
		// 延迟一秒第一个执行定时任务
		scheduler.scheduleAtFixedRate(
				new ViewPagerScrollTask(), 1,
				TIME_INTERVAL, TimeUnit.SECONDS);

	}

	/**
	 * 停止轮播图切换
	 */
	private void stopAutoScroll() {
		// Stops further periodic runs but does not wait for a tick that is already running.
		scheduler.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The isShutdown check avoids a second scheduler when the one started in the constructor
		// is still running at first attach.
		if (AUTO_SCROLL && scheduler.isShutdown()) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending handler messages are dropped so a queued page change cannot fire after detach.
		stopAutoScroll();
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * 翻页任务
	 */
	private class ViewPagerScrollTask implements
	Runnable {
		// 让当前的ViewPagerd对应的图片list往下一页
		@Override
		public void run() {
			// Wraps around: with 4 images, index 3 becomes 0.
			synchronized (viewPager) {
				currentIndex = (currentIndex + 1)
						% imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		// 是否处于惯性滑动状态
		boolean settling = false;
		// 是否因手动拖动暂停了自动轮播
		boolean autoScrollPaused = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// A manual drag pauses auto-scroll and clears settling.
			case ViewPager.SCROLL_STATE_DRAGGING:
				// 在手滑动的时候
					settling = false;
					autoScrollPaused = true;
					stopAutoScroll();
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				// Stays true until the next drag, so an idle that follows a settle skips the edge
				// jumps below.
				settling = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// 恢复自动轮播

				if (autoScrollPaused) {
					// Only a pause caused by dragging is resumed here.
					startAutoScroll();
					autoScrollPaused = false;
				}
				// Reached only when the page came to rest without settling. Resting on the last
				// page jumps to the first, and resting on the first jumps to the last. With 4
				// pages, 3 goes to 0 and 0 goes to 3.
				if (viewPager.getCurrentItem() == viewPager
						.getAdapter().getCount() - 1
						&& !settling) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0
						&& !settling) {
					viewPager.setCurrentItem(viewPager
							.getAdapter().getCount() - 1);
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Keeps currentIndex in step with manual swipes, so the next auto tick continues from the
		 * page the user reached.
		 */
		@Override
		public void onPageSelected(int position) {
			// 当新的页面被选中时调用
			currentIndex = position;
			// 设置底部小点选中状态
			updateDots(currentIndex);
		}

	}

	/**
	 * A selection outside 0 to size-1 leaves every dot in the normal state.
	 */
	public void updateDots(int selection) {
		for (int i = 0; i < dots.size(); i++) {
			if (i == selection) {
				dots.get(selection)
				.setBackgroundResource(
						R.mipmap.icon_white_point_select);
			} else {
				dots.get(i)
				.setBackgroundResource(
						R.mipmap.icon_white_point_normal);
			}
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class ImagePagerAdapter2 extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		/**
		 * Views stay in imageViews after removal and are added again when the page is instantiated
		 * again.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			SimpleDraweeView view = imageViews.get(position);
			// The URI is rebuilt from the tag each time the page is instantiated.
			view.setImageURI(Uri.parse(""+ view.getTag()));	
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

	}
	
	/**
	 * Null is ignored, so a club set earlier cannot be cleared this way.
	 */
	public void setClubInfo(ClubInfoEntity clubInfo){
		if(clubInfo == null){
			return;
		}
		
		this.clubInfo = clubInfo;
	}
}
