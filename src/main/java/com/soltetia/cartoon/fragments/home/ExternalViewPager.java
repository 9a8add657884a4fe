/*
 * A nested horizontal pager that shares a drag gesture with an outer parent pager. When a gesture
 * starts, it tells the parent not to intercept, so the inner pager gets the swipe. Once the user
 * drags past either end of the inner pages, it releases the parent so the outer pager can take
 * over. The parent must be passed in through setViewPager; without one, it behaves like a plain
 * ViewPager.
 */
package com.soltetia.cartoon.fragments.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExternalViewPager extends ViewPager {

    private ViewPager parentPager = null;
    private float downX = 0f;
    private boolean interceptAllowed = true;

    public ExternalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExternalViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // With no parent set, there is no gesture sharing and events pass straight through.
            if (parentPager == null) {
                return super.dispatchTouchEvent(event);
            }
            float x = event.getX();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The interceptAllowed flag lets the parent be released at most once per
                    // gesture. It is reset on each ACTION_DOWN.
                    if (interceptAllowed) {
                        // A move of more than 5 px to the right on the first page, or more than 5
                        // px to the left on the last page, hands the gesture to the parent. For
                        // example, going from down at x=100 to x=107 on page 0 releases it.
                        if (x - downX > 5f && getCurrentItem() == 0) {
                            interceptAllowed = false;
                            parentPager.requestDisallowInterceptTouchEvent(false);
                        }
                        if (x - downX < -5f && getCurrentItem() == getAdapter().getCount() - 1) {
                            interceptAllowed = false;
                            parentPager.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Claims the gesture for the inner pager at the start and records the starting
                    // x for the 5 px threshold.
                    parentPager.requestDisallowInterceptTouchEvent(true);
                    interceptAllowed = true;
                    downX = x;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    parentPager.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    parentPager.requestDisallowInterceptTouchEvent(false);
                    break;
            }

            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    public ViewPager getViewPager() {
        return parentPager;
    }

    public void setViewPager(ViewPager parentPager) {
        this.parentPager = parentPager;
    }

}
