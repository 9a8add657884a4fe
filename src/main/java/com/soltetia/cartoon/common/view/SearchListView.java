/*
 * A ListView with a pull-down header that is hidden by negative top padding equal to its measured
 * height, and that reacts to drags only after setonRefreshListener has been called. onTouchEvent
 * starts tracking a drag only while the caller-supplied firstItemIndex is 0, then moves through
 * the PULL_DOWN, RELEASE, SEARCHING, DONE and REFRESHING states by drag distance. While the finger
 * moves, it shifts the header and its inner search layout by their top padding. applyState sets
 * the padding for settled states and, on REFRESHING, starts the pull-down view's background
 * animation and calls onRefresh. startSyncRefresh returns the view to DONE and collapses the
 * header.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manga.mangaxan.R;

public class SearchListView extends ListView{

	View pullDownView;
	RelativeLayout searchLayout;
	LinearLayout headerView;
	LayoutInflater inflater = null;
	TextView searchText;
	TextView pullDownTimeText;

	RotateAnimation rotateUpAnimation;
	RotateAnimation rotateDownAnimation;
	AnimationDrawable refreshAnimation;

	/**
	 * Index of the first visible row, set only through setFirstItemIndex; a drag is tracked only
	 * while it is 0.
	 */
	private int firstItemIndex;

	private static final int STATE_RELEASE = 1;// 松开刷新
	private static final int STATE_RESERVED = 2;
	private static final int STATE_PULL_DOWN = 3;// 下拉刷新
	private static final int STATE_REFRESHING = 4;// 正在刷新
	private static final int STATE_SEARCHING = 5;// 搜索
	private static final int STATE_DONE = 6;// 完成
	private static final int STATE_UNUSED = 7;

	// 下拉距离达到头部高度的该分之一时转为松开刷新
	private static final int SCROLL_THRESHOLD = 5;

	private int state;// 当前状态
	private boolean refreshEnabled;// 是否启用下拉
	private int headerHeight;// 头部高度
	private int headerWidth;
	private int startY;// 起始Y坐标
	private boolean touchRecorded;// 是否已记录起始位置

	OnRefreshListener refreshListener;

	/**
	 * Shared by both constructors. The header is measured by hand because it is not laid out yet,
	 * and its height is needed to hide it.
	 */
	private void initView(Context context) {
		this.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.lv_pull_down_head, null);

		searchText = (TextView) headerView.findViewById(R.id.tv_search);
		searchLayout = (RelativeLayout) headerView.findViewById(R.id.rl_search);
		pullDownView = headerView.findViewById(R.id.v_pull_down);
		pullDownTimeText = (TextView) headerView.findViewById(R.id.tv_pull_down_time);

		measureHeader(headerView);

		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// Negative padding equal to the height pushes the whole header above the list top. For
		// example, height 120 gives padding -120, so none of it shows until a drag raises the
		// padding.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);

		headerView.invalidate();

		Log.v(TAG, "width:" + headerWidth + " height:" + headerHeight
				+ "===========mSearchRl,width:" + searchLayout.getHeight());

		// Added with null data and isSelectable false, so the header does not act as a clickable
		// list row.
		this.addHeaderView(headerView, null, false);// header

		rotateUpAnimation = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		// Pull handling stays off until setonRefreshListener sets refreshEnabled.
		state = STATE_DONE;
		refreshEnabled = false;

	}

	// 测量头部尺寸
	private void measureHeader(View child) {

		// The width spec comes from getChildMeasureSpec with a parent size of 0. The height is
		// exact when the layout params give a positive height, and otherwise UNSPECIFIED, so the
		// header reports its natural wrapped height.
		ViewGroup.LayoutParams p = child.getLayoutParams();

		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;

		int childHeightSpec;

		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec
					.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	// 恢复为完成状态并收起头部
	public void startSyncRefresh() {
		this.state = STATE_DONE;
		// Writes the same fixed text into pullDownTimeText that setAdapter writes.
		pullDownTimeText.setText("11\u5206\u9418\u524d\u540c\u6b65");
		applyState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With pulling disabled, every event goes straight to the ListView, and every path still
		// ends in super.onTouchEvent so normal scrolling keeps working.
		if (refreshEnabled) {
			int y;

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// The start point is recorded once per gesture; touchRecorded is cleared on
				// ACTION_UP.
				if (firstItemIndex == 0) {
					if (!touchRecorded) {
						touchRecorded = true;
						startY = (int) ev.getY();
						Log.v(TAG, "\u5728down\u65f6\u5019\u8bb0\u5f55\u5f53\u524d\u4f4d\u7f6e");
					}
				}

				break;
			case MotionEvent.ACTION_UP:

				// A release in REFRESHING, UNUSED or DONE changes nothing. In the other states,
				// the result depends on the search layout's top padding compared with
				// headerHeight.
				if (state != STATE_REFRESHING && state != STATE_UNUSED
						&& state != STATE_DONE) {

					if (state == STATE_PULL_DOWN) {

						// The padding reaches headerHeight only through a long drag. With height
						// 120, a finger travel of 580 gives pullLen 290, minus 120 is 170, minus
						// 50 is 120, which starts a refresh.
						int paddingTop = searchLayout.getPaddingTop();
						if (paddingTop >= headerHeight) {
							state = STATE_REFRESHING;
							applyState();

							Log.v(TAG, "\u7531\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\uff0c\u5230\u5237\u65b0\u72b6\u6001");

						} else {
							state = STATE_DONE;
							applyState();

							Log.v(TAG, "\u7531\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\uff0c\u5230done\u72b6\u6001");
						}

					} else if (state == STATE_RELEASE) {
						int paddingTop = searchLayout.getPaddingTop();
						if (paddingTop >= headerHeight) {
							state = STATE_REFRESHING;
							applyState();

							Log.v(TAG, "\u7531\u677e\u5f00\u641c\u7d22\u72b6\u6001\uff0c\u5230\u5237\u65b0\u72b6\u6001");
						} else {
							// A shorter release from RELEASE goes to SEARCHING, which applyState
							// shows with both paddings at 0, so the header stays open.
							state = STATE_SEARCHING;
							applyState();

							Log.v(TAG, "\u7531\u677e\u5f00\u641c\u7d22\u72b6\u6001\uff0c\u5230\u641c\u7d22\u72b6\u6001");
						}

					} else if (state == STATE_SEARCHING) {

						int paddingTop = searchLayout.getPaddingTop();
						if (paddingTop >= headerHeight) {
							state = STATE_REFRESHING;
							applyState();

							Log.v(TAG, "\u7531\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\uff0c\u5230\u5237\u65b0\u72b6\u6001");

						} else if (paddingTop > 0) {
							state = STATE_SEARCHING;
							applyState();
						} else {
							state = STATE_DONE;
							applyState();
						}

					}
				}

				touchRecorded = false;
				break;
			case MotionEvent.ACTION_MOVE:

				y = (int) ev.getY();
				// The header moves at half the finger's speed; for example, a 100 px drag gives
				// pullLen 50.
				int pullLen = (y - startY) / 2;

				// If ACTION_DOWN came while the list was not at its top, the start point is taken
				// from the first move at the top, and the pull is measured from there.
				if (!touchRecorded && firstItemIndex == 0) {
					Log.v(TAG, "\u5728move\u65f6\u5019\u8bb0\u5f55\u4e0b\u4f4d\u7f6e");
					touchRecorded = true;
					startY = y;
				}

				if (state != STATE_REFRESHING && touchRecorded
						&& state != STATE_UNUSED) {

					if (state == STATE_SEARCHING) {
						// Keeps the list pinned at its first row while the header is being pulled.
						setSelection(0);
					}

					// These blocks run one after another within one event, so a state set by one
					// block is checked again by the next.
					if (state == STATE_RELEASE) {
						setSelection(0);

						if (pullLen < headerHeight && y - startY > 0) {
							state = STATE_PULL_DOWN;
							applyState();

							Log.v(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230\u4e0b\u62c9\u5237\u65b0\u72b6\u6001");

						} else if (y - startY <= 0) {

							state = STATE_DONE;
							applyState();

							Log.v(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230done\u72b6\u6001");

						}
					}

					if (state == STATE_PULL_DOWN) {
						setSelection(0);

						// The threshold is a fifth of the header height. For example, 120 / 5 =
						// 24, which is about 48 px of finger travel.
						if (pullLen >= headerHeight / SCROLL_THRESHOLD) {
							state = STATE_RELEASE;
							applyState();

							Log.v(TAG, "\u7531done\u6216\u8005\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230\u677e\u5f00\u5237\u65b0");

						} else if (y - startY <= 0) {

							state = STATE_DONE;
							applyState();

							Log.v(TAG, "\u7531DOne\u6216\u8005\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230done\u72b6\u6001");

						}
					}

					// This runs after the PULL_DOWN block, so the 24-style threshold check first
					// applies on the next move.
					if (state == STATE_DONE) {
						if (y - startY > 0) {
							state = STATE_PULL_DOWN;
							applyState();
						}
					}

					if (state == STATE_SEARCHING) {
						// Header padding follows pullLen up to 50; after that it is clamped at 50
						// and the rest goes to the search layout. For example, pullLen 80 gives
						// header 50 and search 30.
						if (headerView.getPaddingTop() >= 50) {
							headerView.setPadding(0, 50, 0, 0);
							int searchPaddingTop = pullLen - 50;
							if (searchPaddingTop >= 0) {
								searchLayout.setPadding(0, searchPaddingTop, 0,
										0);
							} else {
								searchLayout.setPadding(0, 0, 0, 0);
								headerView.setPadding(0, pullLen, 0, 0);
							}
						} else {
							headerView.setPadding(0, pullLen, 0, 0);
						}
					}
					if (state == STATE_PULL_DOWN || state == STATE_RELEASE) {
						// Subtracting the height makes the padding start from the hidden position.
						// For example, pullLen 30 with height 120 gives -90, revealing 30 px.
						pullLen = pullLen - headerHeight;
						if (headerView.getPaddingTop() >= 50) {
							headerView.setPadding(0, 50, 0, 0);
							int searchPaddingTop = pullLen - 50;
							if (searchPaddingTop >= 0) {
								searchLayout.setPadding(0, searchPaddingTop, 0,
										0);
							} else {
								searchLayout.setPadding(0, 0, 0, 0);
								headerView.setPadding(0, pullLen, 0, 0);
							}
						} else {
							headerView.setPadding(0, pullLen, 0, 0);
						}
					}
				}

				break;

			}
		}
		return super.onTouchEvent(ev);
	}

	public int getFirstItemIndex() {
		return firstItemIndex;
	}

	/**
	 * The view never updates this itself, so the caller must keep it current.
	 */
	public void setFirstItemIndex(int firstItemVisibleItem) {
		this.firstItemIndex = firstItemVisibleItem;
	}

	private static final String TAG = "SearchListView";

	private void applyState() {

		// PULL_DOWN and RELEASE only log here; their padding is set by the ACTION_MOVE handler.
		switch (state) {

		case STATE_PULL_DOWN:

			Log.v(TAG, "\u7576\u524d\u72c0\u614b\uff0c\u4e0b\u62c9\u5237\u65b0");

			break;

		case STATE_RELEASE:

			Log.v(TAG, "\u7576\u524d\u72c0\u614b\uff0c\u677e\u958b\u5237\u65b0");

			break;

		case STATE_REFRESHING:
			// Keeps the header open and pushes the search layout down by the full header height
			// while refreshing.
			headerView.setPadding(0, 10, 0, 0);
			searchLayout.setPadding(0, headerHeight, 0, 0);

			// The pull-down view's background must be an AnimationDrawable for this cast to
			// succeed.
			refreshAnimation = (AnimationDrawable) pullDownView
					.getBackground();

			// The start is posted to the view's queue, so it runs after the current touch handling
			// returns.
			pullDownView.post(new Runnable() {

				public void run() {

					if (refreshAnimation != null) {
						refreshAnimation.start();
					}
				}
			});
			// The listener is called synchronously; the header stays open until startSyncRefresh
			// sets DONE.
			notifyRefresh();

			Log.v(TAG, "\u7576\u524d\u72c0\u614b,\u6b63\u5728\u5237\u65b0...");

			break;

		case STATE_DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			searchLayout.setPadding(0, 0, 0, 0);
			Log.v(TAG, "\u5f53\u524d\u72b6\u6001\uff0cdone");

			break;

		case STATE_SEARCHING:
			headerView.setPadding(0, 0, 0, 0);
			searchLayout.setPadding(0, 0, 0, 0);

			Log.v(TAG, "\u5f53\u524d\u72b6\u6001,\u641c\u7d22\u72b6\u6001...");
			break;

		}

	}

	/**
	 * Overloads ListView.setAdapter for BaseAdapter, setting the header text before delegating.
	 */
	public void setAdapter(BaseAdapter adapter) {
		pullDownTimeText.setText("11\u5206\u9418\u524d\u540c\u6b65");
		super.setAdapter(adapter);
	}

	// 设置刷新监听并启用下拉
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	/**
	 * Called from applyState each time the state becomes REFRESHING.
	 */
	public interface OnRefreshListener {

		public void onRefresh();

	}

	public SearchListView(Context context) {
		super(context);
		initView(context);
	}

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
}
