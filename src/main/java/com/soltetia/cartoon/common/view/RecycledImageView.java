/*
 * ImageView that records where the last press and release happened and swallows runtime exceptions
 * thrown while drawing. dispatchTouchEvent stores the positions before normal handling, so they
 * are set even when no listener consumes the touch, and the four getters read them back.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView for list rows and ad slots. A bitmap recycled while the view still holds it would
 * make drawing throw; that frame is skipped instead. It also keeps the last press and release
 * points (view coordinates, -1 until touched), which ad click reports send along.
 */
public class RecycledImageView extends ImageView {

    /**
     * Coordinates are truncated to whole pixels. Each pair keeps its value until the next press or
     * release, so after a cancelled gesture the up point still belongs to an earlier touch.
     */
    private int downX = -1;
    private int downY = -1;
    private int upX = -1;
    private int upY = -1;

    public RecycledImageView(Context context) {
        super(context);
    }

    public RecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only RuntimeException is caught; the frame is left undrawn and other throwables still
        // propagate.
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "Canvas: trying to use a recycled bitmap": nothing is drawn for this frame.
        }
    }

    public int getIt_clk_pnt_down_x() {
        return downX;
    }

    public int getIt_clk_pnt_down_y() {
        return downY;
    }

    public int getIt_clk_pnt_up_x() {
        return upX;
    }

    public int getIt_clk_pnt_up_y() {
        return upY;
    }
}
