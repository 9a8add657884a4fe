/*
 * Footer for paged lists. It shows a progress bar and a status text taken from the FootDescriptor,
 * and records which STATE_ constant it is in. Each show method sets curType, toggles the progress
 * bar and picks the matching descriptor text; the is...State queries read curType back. Taps on
 * the text reach the retry callback only while the state is STATE_RETRY.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

public class FootView extends BaseCustomRlView {

    /** 加载中 */
    public static final int STATE_LOADING = 0;
    /** 加载失败,重试 */
    public static final int STATE_RETRY = 1;
    /** 加载完成,没有更多*/
    public static final int STATE_NO_MORE = 2;
    /** 未进行数据加载 */
    public static final int STATE_INIT = -1;
    public static final int STATE_ERROR = 3;

    private TextView labelView;
    private ProgressBar progressBar;
    /**
     * Starts at STATE_INIT; hideFooter is the only display method that leaves it unchanged.
     */
    private int curType = STATE_INIT;
    private FootDescriptor descriptor;

    public interface OnFootClickListener {
        void onRetryClick();
    }

    private OnFootClickListener clickCallback;

    public FootView(Context context) {
        super(context);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_foot;
    }

    @Override
    protected void initView(Context context) {

        labelView = (TextView) findViewById(R.id.tv_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        labelView.setOnClickListener(createClickListener());
        resetToLoading();
    }


    /**
     * Checks the state at tap time, so the single listener attached in initView stays correct as
     * the state changes. Taps in other states, or with no callback set, are ignored.
     */
    private OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRetryState() && clickCallback != null) {
                    clickCallback.onRetryClick();
                }
            }
        };
    }

    /**
     * Shows the same spinner and loading text as showLoading but records STATE_INIT, so
     * isLoadingState stays false and callers can tell idle from an active load.
     */
    private void resetToLoading() {
        curType = STATE_INIT;
        progressBar.setVisibility(View.VISIBLE);
        labelView.setText(StringUtils.safeString(getDescriptor().getLoadingText()));
        labelView.setVisibility(View.VISIBLE);
    }

    /**
     * Back to the idle state after a page loaded: the next load may start.
     */
    public void showNormal() {
        resetToLoading();
    }

    public void showLoading() {
        curType = STATE_LOADING;
        progressBar.setVisibility(View.VISIBLE);
        labelView.setText(StringUtils.safeString(getDescriptor().getLoadingText()));
        labelView.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer
     */
    public void hideFooter() {
        // Only hides the widgets. curType keeps its previous value, so a hidden footer still
        // answers isRetryState and the other queries as before.
        progressBar.setVisibility(View.GONE);
        labelView.setVisibility(View.GONE);
    }

    public void showRetry() {
        curType = STATE_RETRY;
        progressBar.setVisibility(View.GONE);
        labelView.setText(StringUtils.safeString(getDescriptor().getLoadFailedText()));
        labelView.setVisibility(View.VISIBLE);
    }

    public void showNoMore() {
        curType = STATE_NO_MORE;
        progressBar.setVisibility(View.GONE);
        labelView.setText(StringUtils.safeString(getDescriptor().getNoMoreText()));
        labelView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        curType = STATE_ERROR;
        progressBar.setVisibility(View.GONE);
        labelView.setText(StringUtils.safeString(getDescriptor().getLoadSuccessText()));
        labelView.setVisibility(View.VISIBLE);
    }

    public boolean isRetryState() {
        return curType == STATE_RETRY;
    }

    public boolean isLoadingState() {
        return curType == STATE_LOADING;
    }

    public boolean isEndState() {
        return curType == STATE_NO_MORE;
    }

    public int getCurType() {
        return curType;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Unlike FacialView's setter, null is accepted here and getDescriptor then creates a fresh
        // default; a marker of any other type throws ClassCastException.
        this.descriptor = (FootDescriptor) descriptor;
    }

    @Override
    public FootDescriptor getDescriptor() {
        if (descriptor == null) {
            descriptor = new FootDescriptor();
        }
        return descriptor;
    }


    @Override
    public boolean isReady() {
        // Always reports not ready; all rendering happens in the show methods.
        return false;
    }


    /**
     * Holds one callback: a later call replaces it, and null disables retry taps.
     */
    public void setFootClickCallback(OnFootClickListener callback) {
        this.clickCallback = callback;
    }


}
