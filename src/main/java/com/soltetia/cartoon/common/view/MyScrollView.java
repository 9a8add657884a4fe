/*
 * ScrollView with hooks for an outer controller: it reports per-move finger offsets, scroll
 * position and layout through callbacks. It can be told not to intercept touches with setCanScroll
 * or setStop. It also never scrolls itself to bring a focused child on screen.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public interface OffsetCallback{
        public void onOffsetChanged(int offset);
    }

    public interface OnScrollListener {
        void onScrolled(int y);
    }

    public interface OnLayoutListener {
        void onLaidOut(boolean changed, int l, int t, int r, int b);
    }

    private boolean canScroll = true;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    float lastTouchY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Tracked here rather than in onTouchEvent so offsets are reported even while a child
        // handles the gesture; 0 is the unset marker, as in MyRecyclerView.
        switch (e.getAction()){
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchY=0;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTouchY = e.getY();
                if(lastTouchY==0.0f){
                    lastTouchY = currentTouchY;
                }else{
                    int offset = (int)(currentTouchY-lastTouchY);
                    lastTouchY = currentTouchY;
                    if(offsetCallback!=null){
                        offsetCallback.onOffsetChanged(offset);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // stopped overrides canScroll and skips the superclass entirely.
        if (stopped) {
            return false;
        }
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }

        // The superclass still runs so its drag tracking stays current, but returning false leaves
        // the events with the children.
        super.onInterceptTouchEvent(ev);
        return false;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            layoutListener.onLaidOut(changed, l, t, r, b);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Reports getScrollY, the new vertical offset, rather than the old and new pair.
            scrollListener.onScrolled(getScrollY());
        }
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops requestChildFocus and similar calls from scrolling the view to reveal
        // a focused child.
        return 0;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private boolean stopped;

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setStop(boolean stop) {
        this.stopped = stop;
    }

    private OnScrollListener scrollListener;

    private OnLayoutListener layoutListener;
    private OffsetCallback offsetCallback;
    public OffsetCallback getmOffsetCallback(){
        return offsetCallback;
    }
    public void setmOffsetCallback(OffsetCallback offsetCallback){
        this.offsetCallback = offsetCallback;
    }

    public void setmOnLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }
}
