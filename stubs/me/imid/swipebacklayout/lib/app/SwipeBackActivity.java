/*
 * Stands in for me.imid.swipebacklayout.lib.app.SwipeBackActivity (SwipeBackLayout library, not
 * served from Maven Central). A small working replacement: a drag that starts at the left edge of
 * the screen moves the window content with the finger; released past a third of the width (or
 * flung to the right) it finishes the activity, otherwise the content slides back. The swipe can
 * be switched off with setSwipeBackEnable(false), as in the library.
 */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.FragmentActivity;

/**
 * Unlike the library, it has no getSwipeBackLayout() or scrollToFinishActivity(), draws no edge
 * shadow or scrim, and never makes the window translucent while swiping.
 */
public class SwipeBackActivity extends FragmentActivity {

    /** Width of the left edge, in dp, where a swipe may start. */
    private static final int EDGE_SIZE_DP = 20;
    /** Part of the content width past which a release finishes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /** Horizontal speed, in dp per second, that counts as a fling to the right. */
    private static final int MIN_FLING_DP = 400;
    private static final long SETTLE_DURATION_MS = 200;

    private boolean swipeBackEnable = true;
    private int edgeSize;
    private int touchSlop;
    private int minFlingVelocity;

    private boolean edgeTouched;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        edgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        minFlingVelocity = (int) (MIN_FLING_DP * density + 0.5f);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * Turns the edge swipe on or off. It is on by default.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        if (!enable && dragging) {
            settle(false);
        }
    }

    private View getSwipeContent() {
        return getWindow() == null ? null : getWindow().getDecorView();
    }

    /**
     * The gesture is read here, before any view sees it, and moves the whole decor view, whereas
     * the library drags its content view inside a SwipeBackLayout with a ViewDragHelper.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable) {
            return super.dispatchTouchEvent(ev);
        }
        View content = getSwipeContent();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                edgeTouched = downX <= edgeSize;
                dragging = false;
                if (edgeTouched) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!edgeTouched) {
                    break;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging) {
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        dragging = true;
                        // The views below lose the gesture once the swipe takes it over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop) {
                        edgeTouched = false;
                        recycleTracker();
                    }
                }
                if (dragging) {
                    content.setTranslationX(Math.max(0f, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean fling = false;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                        fling = velocityTracker.getXVelocity() > minFlingVelocity;
                    }
                    boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (fling || content.getTranslationX() > content.getWidth() * SCROLL_THRESHOLD);
                    settle(finish);
                    edgeTouched = false;
                    recycleTracker();
                    return true;
                }
                edgeTouched = false;
                recycleTracker();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Slides the content out and finishes, or slides it back into place.
     */
    private void settle(final boolean finish) {
        dragging = false;
        View content = getSwipeContent();
        if (content == null) {
            return;
        }
        if (finish) {
            content.animate().translationX(content.getWidth()).setDuration(SETTLE_DURATION_MS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }
                    }).start();
        } else {
            content.animate().translationX(0f).setDuration(SETTLE_DURATION_MS).start();
        }
    }
}
