/*
 * Pull-to-refresh header that tracks whether the current drag is past a pixel threshold. It
 * forwards its prepare, refresh and reset events to an optional OffsetCallback set through
 * setmOffsetCallback. The three label strings are read from the application instance when the
 * header is constructed, so that instance must already exist. onMove updates the flag only while
 * the gesture is not complete.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.manga.mangaxan.R;

/**
 * Description 滚动表头
 */

public class HRefreshHeaderView extends SwipeRefreshHeaderLayout {

    private final String pullText = ManhuarenApplication.getInstance().getString(R.string.str_h_loading_pull);
    private final String beginText = ManhuarenApplication.getInstance().getString(R.string.str_h_loading_begin);
    private final String loadingText = ManhuarenApplication.getInstance().getString(R.string.str_h_loading);
    /**
     * Records whether the current drag has passed the threshold. onReset() and onComplete() clear
     * it so each gesture starts below.
     */
    private boolean pulledPastThreshold = false;
    /**
     * Distance in pixels that yScrolled must exceed to set the threshold flag.
     */
    private int threshold = getResources().getDimensionPixelOffset(com.mangax.pay.R.dimen.space_36);

    public HRefreshHeaderView(Context context) {
        this(context, null);
    }

    public HRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onPrepare() {
        // The callback is optional; with none set, these events change nothing outside the header.
        if (offsetCallback != null) {
            offsetCallback.onPrepare();
        }
    }

    @Override
    public void onRefresh() {
        if (offsetCallback != null) {
            offsetCallback.onRefresh();
        }
    }

    @Override
    public void onReset() {
        pulledPastThreshold = false;
        if (offsetCallback != null) {
            offsetCallback.reset();
        }
    }

    @Override
    public void onComplete() {
        // Unlike onReset, completion clears the flag without notifying the callback.
        pulledPastThreshold = false;
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // A value exactly equal to threshold matches neither branch, so the flag keeps its
            // previous state; e.g. with a 36 px threshold, moving to 40 and then to 36 leaves it
            // true.
            if (yScrolled > threshold) {
                if (!pulledPastThreshold) {
                    pulledPastThreshold = true;
                }
            } else if (yScrolled < threshold) {
                if (pulledPastThreshold) {
                    pulledPastThreshold = false;
                }
            }
        }
    }

    @Override
    public void onRelease() {
    }

    /**
     * Hooks that mirror the header's onPrepare, onRefresh and onReset events.
     */
    public interface OffsetCallback {
        void onPrepare();

        void onRefresh();

        void reset();
    }

    private OffsetCallback offsetCallback;

    public void setmOffsetCallback(OffsetCallback offsetCallback) {
        this.offsetCallback = offsetCallback;
    }

}
