/*
 * Load-more footer for a swipe-to-load layout. onMove switches the prompt text as the drag crosses
 * a fixed distance. onLoadMore shows the spinner with a loading label, and onComplete hides the
 * spinner. The label and spinner are looked up in onFinishInflate, so every callback that touches
 * them depends on inflation having finished first.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.mangax.pay.R;

public class HRefreshFootView extends SwipeLoadMoreFooterLayout {

    private TextView loadMoreText;
    private ProgressBar progressBar;
    /**
     * Pull distance in pixels at which the prompt switches from the swipe text to the release
     * text.
     */
    private int releaseDistance = getResources().getDimensionPixelOffset(R.dimen.space_150);

    public HRefreshFootView(Context context) {
        this(context, null);
    }

    public HRefreshFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRefreshFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadMoreText = (TextView) findViewById(com.manga.mangaxan.R.id.tvLoadMore);
        progressBar = (ProgressBar) findViewById(com.manga.mangaxan.R.id.progressbar);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onLoadMore() {
        loadMoreText.setText("LOADING MORE");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        LogUtils.log("onMove================");
        if (!isComplete) {
            progressBar.setVisibility(View.GONE);
            // yScrolled is negative while the footer is pulled up, so it is negated before the
            // comparison; e.g. yScrolled -200 with releaseDistance 150 gives 200 >= 150 and shows
            // the release prompt.
            if (-yScrolled >= releaseDistance) {
                loadMoreText.setText("RELEASE TO LOAD MORE");
            } else {
                loadMoreText.setText("SWIPE TO LOAD MORE");
            }
        }
    }

    @Override
    public void onRelease() {
    }
}
