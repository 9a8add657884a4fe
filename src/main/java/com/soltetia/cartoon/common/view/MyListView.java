/*
 * ListView that hands the gesture to an outer view when the user drags down at the top of the
 * list. dispatchTouchEvent records the drag direction and calls checkTopReached on each move. At
 * the top, checkTopReached notifies the OnTopListener, clears canScroll and sets pendingTopCheck,
 * so onTouchEvent stops consuming and the next interception takes the gesture while moving down.
 * canScroll stays false until setCanScroll restores it, and setStop turns interception off
 * entirely.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class MyListView extends ListView {

	private OnTopListener onTopListener;
	private boolean scrollingDown = false;
	private boolean pendingTopCheck = false;
	private boolean canScroll = true;
	private boolean stopped;
	float lastX;
	float lastY;
	float totalDeltaY;
	float totalDeltaX;

	/**
	 * Notifies the listener and stops scrolling when the list is at its top
	 * while the finger moves down.
	 */
	private void checkTopReached() {
		// getChildAt(0) is null for an empty list; the resulting exception is caught and treated
		// as not at top. The flags change only when a listener is set.
		try {
			int top = getChildAt(0).getTop();
			// Both checks are needed: position 0 must be visible and its top must not be scrolled
			// above the list's edge.
			if (getFirstVisiblePosition() == 0 && top >= 0) {
				if (scrollingDown) {
					if (onTopListener != null) {
						onTopListener.onReachTop();

						canScroll = false;
						pendingTopCheck = true;
					}
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrollingDown = false;
				totalDeltaX = 0;
				totalDeltaY = 0;
				lastX = ev.getX();
				lastY = ev.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				float moveX = ev.getX();
				float moveY = ev.getY();
				// deltaY below 0 means y grew, that is, the finger moved down the screen.
				float deltaY = lastY - moveY;
				if (deltaY < 0) {
					scrollingDown = true;
				} else {
					scrollingDown = false;
				}
				checkTopReached();
				totalDeltaX += Math.abs(moveX - lastX);
				totalDeltaY += Math.abs(moveY - lastY);
				lastX = moveX;
				lastY = moveY;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			default:
				break;

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (stopped) {
			return false;
		}
		if (pendingTopCheck) {
			pendingTopCheck = false;
			if (scrollingDown) {
				return true;
			}
			return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needed for top checks to run on every scroll, including flings after the finger lifts, not
	 * only on touch moves.
	 */
	public void initScrollListener() {
		setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				checkTopReached();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false lets the touch fall to the parent once the top was reached.
		if (canScroll)
			return super.onTouchEvent(ev);
		else
			return false;
	}

	public void setCanScroll(boolean can) {
		this.canScroll = can;
	}

	public void setStop(boolean stop) {
		this.stopped = stop;
	}

	public void setmIOnTopListener(OnTopListener listener) {
		onTopListener = listener;
	}

	public interface OnTopListener {

		void onReachTop();
	}

}
