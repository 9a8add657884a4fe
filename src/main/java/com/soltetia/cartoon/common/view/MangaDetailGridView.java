/*
 * Grid that ignores touch scrolling until setCanScroll(true) is called and, when the user drags
 * down with the first row fully at the top, notifies a listener and turns scrolling off again. The
 * top check runs from its own scroll listener and from every move event, using the drag direction
 * recorded in dispatchTouchEvent.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * 漫画详情页网格列表
 */
public class MangaDetailGridView extends GridViewWithHeaderAndFooter{

    public interface GridTopListener {
    	//滑动到顶
    	public void onReachTop();
    }
    private boolean canScroll = false;
    private GridTopListener topListener;
    private boolean pullingDown = false;

    public MangaDetailGridView(Context context) {

        super(context);
        initScrollListener();
    }

    public MangaDetailGridView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initScrollListener();
    }

    public MangaDetailGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initScrollListener();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Returning false leaves the event unconsumed so it goes back to the parent, while
    	// dispatchTouchEvent still tracks direction.
    	if (canScroll) {
    		return super.onTouchEvent(ev);
    	}
        return false;
    }

    /** scroll listener */
	public void initScrollListener() {
		// Called from each constructor; AbsListView keeps one scroll listener, so another
		// setOnScrollListener call replaces this check.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {
			}

			@Override
			public void onScroll(AbsListView absListView, int first, int count, int total) {
				checkScrollTop();
			}
		});
	}
    
    /** 检测是否滚到顶部 */
    private void checkScrollTop(){
    	try {
            // An empty grid has no child 0; the resulting exception is caught and the check does
            // nothing.
            int listTop = getChildAt(0).getTop();
            int firstVisibleItem = this.getFirstVisiblePosition();
            if (firstVisibleItem == 0 && listTop >= 0 && pullingDown) {//滑动顶部了
                if (topListener != null) {
                    topListener.onReachTop();
                    // Scrolling is switched off only when a listener was there to be told.
                    canScroll = false;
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
        	// The finger moved down since the last event.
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
        	this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setmIOnTopListener(GridTopListener mIOnTopListener) {

        this.topListener = mIOnTopListener;
    }

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

}
