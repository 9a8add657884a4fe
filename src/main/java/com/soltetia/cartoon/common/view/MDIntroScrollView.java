/*
 * Scroll view that tells a listener when the user drags downward while the content is already at
 * the top. dispatchTouchEvent records the direction of each move and runs the check, and
 * onScrollChanged repeats the check with the last recorded direction.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 漫画详情简介
 */
public class MDIntroScrollView extends ScrollView{

    public interface MDIntroScrollTopListener {
    	//滑动到顶
    	public void onReachTop();
    }
    
    private MDIntroScrollTopListener topListener;
    /**
     * True when the latest move had the finger going down the screen; reset on each ACTION_DOWN.
     */
    private boolean pullingDown = false;

    public MDIntroScrollView(Context context) {

        this(context, null);
    }

    public MDIntroScrollView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public MDIntroScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }
    
    /** 检测是否滚到顶部 */
    private void checkScrollTop(){
    	try {
            int scrollY = this.getScrollY();
            // Fires on every qualifying move event, so the listener can be called many times in
            // one drag; any exception here is swallowed.
            if (scrollY <= 0 && pullingDown) {
                if (topListener != null) {
                    topListener.onReachTop();
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }
    float lastX,lastY,totalDx,totalDy;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
        	pullingDown = false;
        	totalDx = totalDy = 0;
        	lastX = ev.getX();
        	lastY = ev.getY();
            break;
        }
        case MotionEvent.ACTION_MOVE: {
        	float x = ev.getX();
        	float y = ev.getY();
        	// y grew since the last event, meaning the finger moved down.
        	if (lastY -y<0) {
				pullingDown = true;
			}else {
				pullingDown = false;
			}
        	checkScrollTop();
          	totalDx+= Math.abs(x-lastX);
        	totalDy+= Math.abs(y-lastY);
        	lastX = x;
        	lastY = y;
        	// Lets ancestors intercept the gesture again on every move.
        	this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
        }
        return super.dispatchTouchEvent(ev);
    }

    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	checkScrollTop();
    }

    public void setmIOnTopListener(MDIntroScrollTopListener mIOnTopListener) {

        this.topListener = mIOnTopListener;
    }

}
