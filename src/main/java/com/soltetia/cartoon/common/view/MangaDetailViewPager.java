/*
 * ViewPager whose paging can be switched off with setCanScroll, a flag that both interception and
 * touch handling check.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MangaDetailViewPager extends ViewPager {

	private boolean canScroll = true;

	public MangaDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MangaDetailViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		// An IllegalArgumentException from the pager's interception is swallowed and reported as
		// not intercepting.
		try {
			if (canScroll) {
				result = super.onInterceptTouchEvent(ev);
			}
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canScroll) {
			return super.onTouchEvent(ev);
		}
		// When disabled, touches are still consumed so they do not go back to parent views, but
		// the pager does not move.
		return true;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

}
