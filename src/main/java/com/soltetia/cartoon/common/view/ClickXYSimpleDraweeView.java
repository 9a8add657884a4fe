/*
 * Fresco image view that writes the coordinates of each touch-down and touch-up into the string
 * map of a StringMapHolder, so code reading the descriptor later can see where the view was
 * pressed and released. Touch handling itself is unchanged, because every event is passed on to
 * the superclass.
 */
package com.soltetia.cartoon.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.StringUtils;

/**
 * 记录点击位置
 */

public class ClickXYSimpleDraweeView extends SimpleDraweeView implements BaseMarker {
    /**
     * 点击点x
     */
    public static final String KEY_DOWN_X = "IT_CLK_PNT_DOWN_X";

    /**
     * 点击点y
     */
    public static final String KEY_DOWN_Y = "IT_CLK_PNT_DOWN_Y";

    /**
     * 抬起点X
     */
    public static final String KEY_UP_X = "IT_CLK_PNT_UP_X";

    /**
     * 抬起点Y
     */
    public static final String KEY_UP_Y = "IT_CLK_PNT_UP_Y";

    /**
     * Starts as an empty holder, and setDescriptor ignores null, so descriptor itself is never
     * null.
     */
    private StringMapHolder descriptor = new StringMapHolder();

    public ClickXYSimpleDraweeView(Context context) {
        super(context);
    }

    @TargetApi(21)
    public ClickXYSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ClickXYSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClickXYSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickXYSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and up are recorded; moves and other actions pass straight through.
        // Coordinates are relative to this view, converted by StringUtils.toInt with -1 as the
        // fallback and stored as strings, and each new press overwrites the previous values.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (descriptor != null) {
                    descriptor.getMap().put(KEY_DOWN_X, String.valueOf(StringUtils.toInt(ev.getX(), -1)));
                    descriptor.getMap().put(KEY_DOWN_Y, String.valueOf(StringUtils.toInt(ev.getY(), -1)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (descriptor != null) {
                    descriptor.getMap().put(KEY_UP_X, String.valueOf(StringUtils.toInt(ev.getX(), -1)));
                    descriptor.getMap().put(KEY_UP_Y, String.valueOf(StringUtils.toInt(ev.getY(), -1)));
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public StringMapHolder getDescriptor() {
        return descriptor == null ? new StringMapHolder() : descriptor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception thrown while drawing the image is caught and dropped, so that frame is
        // simply skipped instead of the error propagating.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
        }

    }

    public void setDescriptor(StringMapHolder descriptor) {
        // A null holder is ignored, so touch events keep writing to the existing one; a non-null
        // holder is kept by reference, so the caller sees coordinates recorded later.
        if (descriptor != null) {
            this.descriptor = descriptor;
        }
    }
}
