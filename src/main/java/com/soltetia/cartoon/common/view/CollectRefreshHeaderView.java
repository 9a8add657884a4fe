/*
 * Pull-to-refresh header for the SwipeToLoadLayout library that passes the layout's prepare,
 * refresh and reset events on to an optional OffsetCallback. While a drag is in progress it
 * records in offsetReached whether the pull has gone past triggerOffset. Both onReset() and
 * onComplete() clear that flag. setContent() writes text into the label found once inflation
 * finishes.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.manga.mangaxan.R;

public class CollectRefreshHeaderView extends SwipeRefreshHeaderLayout {
    private TextView contentView;
    private final String pullText = ManhuarenApplication.getInstance().getString(R.string.str_h_loading_pull);
    private final String beginText = ManhuarenApplication.getInstance().getString(R.string.str_h_loading_begin);
    private final String loadingText = ManhuarenApplication.getInstance().getString(R.string.str_h_loading);
    private boolean offsetReached = false;
    /**
     * Starts at the screen height in pixels, so offsetReached only turns true once the header has
     * been dragged further than a full screen.
     */
    private int triggerOffset = ManhuarenApplication.getScreenHeight();
    /**
     * Optional; every forwarding method checks it for null, so with no callback set the prepare,
     * refresh and reset events are simply dropped.
     */
    private OffsetCallback offsetCallback;

    public void setmOffsetCallback(OffsetCallback mOffsetCallback) {
        this.offsetCallback = mOffsetCallback;
    }

    public CollectRefreshHeaderView(Context context) {
        this(context, null);
    }

    public CollectRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onReset() {
        // Clears the flag and, unlike onComplete(), also tells the callback.
        offsetReached = false;
        if (offsetCallback != null) {
            offsetCallback.onReset();
        }
    }

    @Override
    public void onComplete() {
        offsetReached = false;
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Only moves outside the completion phase change the flag, and a y exactly equal to
        // triggerOffset leaves it as it was; with a 1920 px screen, y = 1921 sets it, y = 1920
        // keeps it and y = 1919 clears it.
        if (!isComplete) {
            if (y > triggerOffset) {
                if (!offsetReached) {
                    offsetReached = true;
                }
            } else if (y < triggerOffset) {
                if (offsetReached) {
                    offsetReached = false;
                }
            }
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // contentView stays null until inflation finishes, which is why setContent() checks for
        // null and drops any text set before this point.
        contentView = findViewById(R.id.tv_context);
    }

    @Override
    public void onPrepare() {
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

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public interface OffsetCallback {
        void onPrepare();

        void onRefresh();

        void onReset();
    }
}
