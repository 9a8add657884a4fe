// Stands in for com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout (SwipeToLoadLayout library
// by Aspsine, not on Maven Central): base of the footer shown below the content while pulling up.
// The app's footers override the phases under the library's readable names or under the short
// names a() (load more), b() (reset), c() (complete), d(...) (move) and e() (release).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoadMore() {
        a();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        d(y, isComplete, automatic);
    }

    @Override
    public void onRelease() {
        e();
    }

    @Override
    public void onComplete() {
        c();
    }

    @Override
    public void onReset() {
        b();
    }

    /** Same as onLoadMore. */
    public void a() {
    }

    /** Same as onReset. */
    public void b() {
    }

    /** Same as onComplete. */
    public void c() {
    }

    /** Same as onMove. */
    public void d(int y, boolean isComplete, boolean automatic) {
    }

    /** Same as onRelease. */
    public void e() {
    }
}
