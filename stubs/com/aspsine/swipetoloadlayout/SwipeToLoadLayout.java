// Stands in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (SwipeToLoadLayout library by
// Aspsine, not on Maven Central). Holds a content view (the list), a header (a
// SwipeRefreshHeaderLayout) and an optional footer (a SwipeLoadMoreFooterLayout), told apart by
// type. Pulling the content down past the header's height and letting go refreshes; pulling it up
// at the end past the footer's height loads more. The header and footer are told every phase.
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_RELEASE_TO_REFRESH = 2;
    private static final int STATUS_REFRESHING = 3;
    private static final int STATUS_REFRESH_RETURNING = 4;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = -1;
    private static final int STATUS_RELEASE_TO_LOAD_MORE = -2;
    private static final int STATUS_LOADING_MORE = -3;
    private static final int STATUS_LOAD_MORE_RETURNING = -4;

    /** Content moves half as far as the finger. */
    private static final float DRAG_RATIO = 0.5f;
    private static final int SCROLL_DURATION = 250;
    private static final int COMPLETE_DELAY = 300;

    private View headerView;
    private View targetView;
    private View footerView;

    private int status = STATUS_DEFAULT;
    /** Distance of the content from rest: positive pulled down, negative pulled up. */
    private int targetOffset = 0;
    private int refreshTriggerOffset;
    private int loadMoreTriggerOffset;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private float initDownY;
    private float lastY;
    private boolean beingDragged = false;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int defaultOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
        refreshTriggerOffset = defaultOffset;
        loadMoreTriggerOffset = defaultOffset;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    /**
     * Children are sorted by the interfaces they implement: the first match of each kind wins and
     * any further children are ignored. The library instead finds the header, content and footer
     * by the ids swipe_refresh_header, swipe_target and swipe_load_more_footer, and throws when
     * there are more than three children.
     */
    private void findChildren() {
        headerView = null;
        footerView = null;
        targetView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null && child instanceof SwipeRefreshTrigger && child instanceof SwipeTrigger) {
                headerView = child;
            } else if (footerView == null && child instanceof SwipeLoadMoreTrigger && child instanceof SwipeTrigger) {
                footerView = child;
            } else if (targetView == null) {
                targetView = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findChildren();
    }

    // ------------------------------------------------------------------ public API

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    /**
     * true shows the header and starts a refresh as if pulled (the refresh listener is called);
     * false finishes a running refresh and moves the content back.
     */
    public void setRefreshing(boolean refreshing) {
        // The library also returns here when refreshing is disabled. This stub starts an automatic
        // refresh even after setRefreshEnabled(false).
        if (headerView == null) {
            return;
        }
        if (refreshing) {
            if (status != STATUS_DEFAULT) {
                return;
            }
            status = STATUS_SWIPING_TO_REFRESH;
            header().onPrepare();
            animateOffset(refreshTriggerOffset, true, new Runnable() {
                @Override
                public void run() {
                    startRefreshing();
                }
            });
        } else if (status == STATUS_REFRESHING || status == STATUS_RELEASE_TO_REFRESH || status == STATUS_SWIPING_TO_REFRESH) {
            cancelAnimation();
            status = STATUS_REFRESH_RETURNING;
            header().onComplete();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    returnToRest(true);
                }
            }, COMPLETE_DELAY);
        }
    }

    /**
     * true shows the footer and starts loading (the load-more listener is called); false finishes
     * and moves the content back.
     */
    public void setLoadingMore(boolean loadingMore) {
        // The library also returns here when loading more is disabled. This stub starts an
        // automatic load even after setLoadMoreEnabled(false).
        if (footerView == null) {
            return;
        }
        if (loadingMore) {
            if (status != STATUS_DEFAULT) {
                return;
            }
            status = STATUS_SWIPING_TO_LOAD_MORE;
            footer().onPrepare();
            animateOffset(-loadMoreTriggerOffset, true, new Runnable() {
                @Override
                public void run() {
                    startLoadingMore();
                }
            });
        } else if (status == STATUS_LOADING_MORE || status == STATUS_RELEASE_TO_LOAD_MORE || status == STATUS_SWIPING_TO_LOAD_MORE) {
            cancelAnimation();
            status = STATUS_LOAD_MORE_RETURNING;
            footer().onComplete();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    returnToRest(true);
                }
            }, COMPLETE_DELAY);
        }
    }

    // ------------------------------------------------------------------ measure / layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (headerView.getMeasuredHeight() > 0) {
                refreshTriggerOffset = headerView.getMeasuredHeight();
            }
        }
        if (footerView != null) {
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (footerView.getMeasuredHeight() > 0) {
                loadMoreTriggerOffset = footerView.getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (targetView != null) {
            int targetTop = top + targetOffset;
            targetView.layout(left, targetTop, left + targetView.getMeasuredWidth(), targetTop + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int headerLeft = left + lp.leftMargin;
            int headerBottom = top + targetOffset;
            headerView.layout(headerLeft, headerBottom - headerView.getMeasuredHeight(), headerLeft + headerView.getMeasuredWidth(), headerBottom);
        }
        if (footerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            int footerLeft = left + lp.leftMargin;
            int footerTop = top + (targetView != null ? targetView.getMeasuredHeight() : 0) + targetOffset;
            footerView.layout(footerLeft, footerTop, footerLeft + footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ------------------------------------------------------------------ touch

    private boolean canPullDown() {
        return refreshEnabled && headerView != null && targetView != null && !targetView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        // Here a pull-up also needs a load-more listener. The library's check asks only for the
        // setting, a footer, a trigger distance above zero and content that cannot scroll further
        // down.
        return loadMoreEnabled && footerView != null && loadMoreListener != null && targetView != null
                && !targetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initDownY = ev.getY();
                lastY = initDownY;
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (status != STATUS_DEFAULT) {
                    break;
                }
                float dy = ev.getY() - initDownY;
                if (dy > touchSlop && canPullDown()) {
                    beingDragged = true;
                    lastY = ev.getY();
                    status = STATUS_SWIPING_TO_REFRESH;
                    header().onPrepare();
                } else if (dy < -touchSlop && canPullUp()) {
                    beingDragged = true;
                    lastY = ev.getY();
                    status = STATUS_SWIPING_TO_LOAD_MORE;
                    footer().onPrepare();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return status == STATUS_DEFAULT;
            case MotionEvent.ACTION_MOVE: {
                if (!beingDragged) {
                    // Reached here when no child took the down event.
                    onInterceptTouchEvent(ev);
                    return true;
                }
                float y = ev.getY();
                float delta = (y - lastY) * DRAG_RATIO;
                lastY = y;
                dragBy(delta);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    onRelease();
                }
                return true;
            default:
                return beingDragged;
        }
    }

    private void dragBy(float delta) {
        if (status == STATUS_SWIPING_TO_REFRESH || status == STATUS_RELEASE_TO_REFRESH) {
            int offset = (int) Math.max(0, Math.min(targetOffset + delta, refreshTriggerOffset * 3));
            setTargetOffset(offset);
            status = offset >= refreshTriggerOffset ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH;
            header().onMove(offset, false, false);
        } else if (status == STATUS_SWIPING_TO_LOAD_MORE || status == STATUS_RELEASE_TO_LOAD_MORE) {
            int offset = (int) Math.min(0, Math.max(targetOffset + delta, -loadMoreTriggerOffset * 3));
            setTargetOffset(offset);
            status = -offset >= loadMoreTriggerOffset ? STATUS_RELEASE_TO_LOAD_MORE : STATUS_SWIPING_TO_LOAD_MORE;
            footer().onMove(offset, false, false);
        }
    }

    private void onRelease() {
        if (status == STATUS_RELEASE_TO_REFRESH) {
            header().onRelease();
            animateOffset(refreshTriggerOffset, false, new Runnable() {
                @Override
                public void run() {
                    startRefreshing();
                }
            });
        } else if (status == STATUS_SWIPING_TO_REFRESH) {
            status = STATUS_REFRESH_RETURNING;
            returnToRest(false);
        } else if (status == STATUS_RELEASE_TO_LOAD_MORE) {
            footer().onRelease();
            animateOffset(-loadMoreTriggerOffset, false, new Runnable() {
                @Override
                public void run() {
                    startLoadingMore();
                }
            });
        } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
            status = STATUS_LOAD_MORE_RETURNING;
            returnToRest(false);
        }
    }

    private void startRefreshing() {
        status = STATUS_REFRESHING;
        ((SwipeRefreshTrigger) headerView).onRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadingMore() {
        status = STATUS_LOADING_MORE;
        ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /** Moves the content back to rest, then tells the header or footer it is reset. */
    private void returnToRest(final boolean complete) {
        final boolean refreshSide = targetOffset > 0 || status == STATUS_REFRESH_RETURNING;
        animateOffset(0, complete, new Runnable() {
            @Override
            public void run() {
                status = STATUS_DEFAULT;
                if (refreshSide) {
                    if (headerView != null) {
                        header().onReset();
                    }
                } else if (footerView != null) {
                    footer().onReset();
                }
            }
        });
    }

    // ------------------------------------------------------------------ offset animation

    private void setTargetOffset(int offset) {
        if (offset == targetOffset) {
            return;
        }
        targetOffset = offset;
        layoutChildren();
        invalidate();
    }

    /**
     * Animates the content to the given offset, reporting each step to the header (content below
     * rest) or the footer (content above rest). flag marks an automatic move, or the move back
     * after a finished refresh or load.
     */
    private void animateOffset(final int to, final boolean flag, final Runnable end) {
        cancelAnimation();
        final boolean returning = status == STATUS_REFRESH_RETURNING || status == STATUS_LOAD_MORE_RETURNING;
        final boolean automatic = !returning && flag;
        final boolean complete = returning && flag;
        final boolean headerSide = to != 0 ? to > 0 : (targetOffset != 0 ? targetOffset > 0 : status > 0);
        final SwipeTrigger trigger = headerSide ? (SwipeTrigger) headerView : (SwipeTrigger) footerView;
        animator = ValueAnimator.ofInt(targetOffset, to);
        animator.setDuration(SCROLL_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (Integer) animation.getAnimatedValue();
                setTargetOffset(offset);
                if (trigger != null) {
                    trigger.onMove(offset, complete, automatic);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    private SwipeTrigger header() {
        return (SwipeTrigger) headerView;
    }

    private SwipeTrigger footer() {
        return (SwipeTrigger) footerView;
    }
}
