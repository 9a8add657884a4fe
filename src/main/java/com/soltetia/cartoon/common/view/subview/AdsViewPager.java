/*
 * ViewPager that reports when each touch gesture starts and ends to an optional TouchListener, and
 * whose paging can be switched off with setScrollable(false). dispatchTouchEvent notifies the
 * listener before passing the event on, so the listener hears touches even while paging is off.
 * onInterceptTouchEvent and onTouchEvent then either defer to ViewPager or, when not scrollable,
 * never intercept and consume the event without paging. Exceptions from the ViewPager handlers are
 * caught and reported as an unhandled event.
 */
package com.soltetia.cartoon.common.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告的ViewPager
 */
public class AdsViewPager extends ViewPager {
    /**
     * Read by onInterceptTouchEvent and onTouchEvent on every event, so a change takes effect from
     * the next event.
     */
    private boolean scrollable = true;//是否可滚动
    private TouchListener mIsOnTouch;
    public interface TouchListener {
        void onTouchStart(boolean isTouch);
        void onTouchEnd(boolean isTouch);
    }
    public AdsViewPager(Context context) {
        super(context);
    }

    public AdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, up and cancel are reported, with true for start and false for end; move
        // events pass straight through.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsOnTouch != null) {
                    mIsOnTouch.onTouchStart(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsOnTouch != null) {
                    mIsOnTouch.onTouchEnd(false);
                }
                break;
        }

        // Any exception thrown while ViewPager handles the event is swallowed and the event is
        // reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public TouchListener getmIsOnTouch() {
        return mIsOnTouch;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setmIsOnTouch(TouchListener mIsOnTouch) {
        this.mIsOnTouch = mIsOnTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                default:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            // With paging off the pager never intercepts, whatever the action, so child views keep
            // every event.
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            // Claims events that reach the pager itself but does not pass them to ViewPager, so no
            // page change happens.
            return true;
        } else {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
    }


}
