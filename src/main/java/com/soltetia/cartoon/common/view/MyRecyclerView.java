/*
 * RecyclerView that reports the vertical finger movement between successive move events to an
 * OffsetCallback, then runs normal touch handling.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public interface OffsetCallback{
       public void onOffsetChanged(int offset);
    }
    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    float lastTouchY = 0;
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchY=0;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTouchY = e.getY();
                // 0 is the unset marker, so the first move only records its position; a move at
                // exactly y 0 is also treated as unset.
                if(lastTouchY==0.0f){
                    lastTouchY = currentTouchY;
                }else{
                    // Positive when the finger moves down. The cast truncates, so a 0.7 pixel step
                    // reports 0 while lastTouchY still advances.
                    int offset = (int)(currentTouchY-lastTouchY);
                    lastTouchY = currentTouchY;
                    if(offsetCallback!=null){
                        offsetCallback.onOffsetChanged(offset);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }
    private OffsetCallback offsetCallback;
    public void setmOffsetCallback(OffsetCallback offsetCallback){
        this.offsetCallback = offsetCallback;
    }

}
