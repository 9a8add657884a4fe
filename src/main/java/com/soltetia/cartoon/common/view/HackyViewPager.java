/*
 * ViewPager whose swipe handling can be switched off by a lock flag. While it is locked, both
 * touch methods return false without reaching ViewPager. Exceptions thrown by ViewPager's own
 * handling are caught and reported as an unhandled event. lockForDelay sets the lock and posts a
 * runnable that clears it after delay_time milliseconds.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

    private boolean locked = false;
    private int delay_time = 1000;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public HackyViewPager(Context context) {
        super(context);
    }

    public boolean isLocked() {
        return locked;
    }

    public void toggleLocked() {
        locked = !locked;
    }

    public void lockForDelay(){
        locked = true;
        // The runnable clears the lock unconditionally, so a setLocked(true) or toggleLocked made
        // during the delay is undone when it fires.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                locked = false;
            }
        }, delay_time);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
