/*
 * A LinearLayoutManager for lists whose adapter data may change without a notify call. A layout
 * pass that fails with IndexOutOfBoundsException is swallowed instead of crashing the app, and
 * predictive item animations are turned off.
 */
package com.soltetia.cartoon.common.view.recyclerview.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives an adapter whose data changed without a matching notify call.
 * RecyclerView then throws IndexOutOfBoundsException ("Inconsistency detected") while laying out;
 * that pass is dropped and the next notify lays the list out again.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When the exception is caught, the children laid out before the throw stay as they
            // are, and the list may look partial or stale until the next layout pass.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Inconsistent adapter state; skipped until the next layout.
        }
    }

    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predictive animations need,
     * so onLayoutChildren runs once per layout instead of twice.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Predictive animations read stale positions from such adapters, so they are off.
        return false;
    }
}
