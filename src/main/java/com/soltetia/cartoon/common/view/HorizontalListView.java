/*
 * Lays adapter views out in one horizontal strip during onLayout, keeping only the items on screen
 * as children, described by firstIndex, firstLeft and the child list. Drags, flings, scrollToX and
 * setSelectionPosition all change nextX or pendingSelection and request layout. onLayout then
 * fills and trims children around nextX, clamps it once maxX is known, positions the children and
 * commits nextX to currentX. Removed views go into per-type pools that obtainView offers back to
 * the adapter as convertView. Touch events pass through handleTouch into a GestureDetector, which
 * turns movement into nextX changes and taps into item clicks, while drag state drives both
 * listeners.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways. Items are created only
 * while visible and views that scroll out are kept for reuse by view type. Drags and flings
 * scroll the row, a tap on an item goes to the OnItemClickListener, and the listeners set here
 * hear about touches and scroll states.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * One deque per adapter view type, indexed by type and rebuilt in setAdapter; obtainView and
     * recycleView skip pooling for any type outside this range.
     */
    private final ArrayList<ArrayDeque<View>> recycledViews = new ArrayList<>();
    /** View type each view was created for, so it is pooled under that type after the data changes. */
    private final WeakHashMap<View, Integer> viewTypes = new WeakHashMap<>();

    /** Adapter position of the first child. */
    private int firstIndex = 0;
    /** Content x of the first child's left edge. */
    private int firstLeft = 0;
    /** Scroll position of the laid-out children. */
    private int currentX = 0;
    /** Scroll position the next layout moves to. */
    private int nextX = 0;
    /** Largest scroll position; unknown until the last item has been laid out. */
    private int maxX = Integer.MAX_VALUE;
    /**
     * -1 means no selection is pending; a value of 0 or more is resolved in the next onLayout,
     * after the fill, when item widths are known.
     */
    private int pendingSelection = -1;
    /**
     * Set by dataObserver; the next onLayout recycles every child and rebuilds from item 0 up to
     * the current scroll position.
     */
    private boolean dataChanged = false;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging = false;
    /**
     * Together with lastEventAction, identifies the last event handled, so handleTouch can drop
     * the same event arriving a second time.
     */
    private long lastEventTime = -1;
    private int lastEventAction = -1;

    private boolean needDisallowFatherIntercept = false;
    private HorizontalScrollListener touchListener;
    private OnScrollStateChangedListener scrollStateListener;
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    /**
     * onChanged keeps the scroll offset, because onLayout copies currentX back into nextX;
     * onInvalidated also resets both positions to 0 and so returns to the start.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            currentX = 0;
            nextX = 0;
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureListener());
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Pools are rebuilt for the new adapter's view type count, with at least one pool even if
        // it reports zero types; a null adapter gets no pools.
        recycledViews.clear();
        int typeCount = adapter == null ? 0 : Math.max(1, adapter.getViewTypeCount());
        for (int i = 0; i < typeCount; i++) {
            recycledViews.add(new ArrayDeque<View>());
        }
        // Old children are dropped without pooling, because they belong to the previous adapter.
        removeAllViewsInLayout();
        firstIndex = 0;
        firstLeft = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        // Stops any running fling so that it does not carry on over the new content.
        scroller.forceFinished(true);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setSelectionPosition(position);
    }

    /**
     * Scrolls so that the item at position is fully shown, as far as the row can scroll.
     */
    public void setSelectionPosition(int position) {
        // Only recorded here; onLayout scrolls to it after filling, when widths and maxX are
        // current.
        pendingSelection = position;
        requestLayout();
    }

    /**
     * Jumps to the given scroll position, e.g. one saved from getCurrentX().
     */
    public void scrollToX(int x) {
        scroller.forceFinished(true);
        // Only negative values are clamped here; the upper limit is applied in onLayout, once maxX
        // is known.
        nextX = Math.max(0, x);
        requestLayout();
    }

    public int getCurrentX() {
        return currentX;
    }

    /**
     * With true, a sideways drag stops the parents from taking the touch stream, so an enclosing
     * vertical list or pager does not steal it.
     */
    public void setNeedDisallowFatherIntercept(boolean needDisallowFatherIntercept) {
        this.needDisallowFatherIntercept = needDisallowFatherIntercept;
    }

    public void setIOnTouchListener(HorizontalScrollListener listener) {
        this.touchListener = listener;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

    // ---------------------------------------------------------------- measuring and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Exact heights and empty adapters keep the superclass size; only wrap_content-like specs
        // go on to measure an item.
        if (heightMode == MeasureSpec.EXACTLY || adapter == null || adapter.getCount() == 0) {
            return;
        }
        // wrap_content: as tall as the first item.
        View child = obtainView(0);
        measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        recycleView(0, child);
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // All children go back to the pools and the window restarts at item 0 with firstLeft 0;
        // setting nextX to currentX keeps the visible offset, and the fill below rebuilds forward
        // from item 0 to reach it.
        if (dataChanged) {
            dataChanged = false;
            recycleAllChildren();
            firstIndex = 0;
            firstLeft = 0;
            maxX = Integer.MAX_VALUE;
            nextX = currentX;
        }
        // While a fling runs, each layout pulls the scroller's current position as the new target.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }

        // A second pass is needed because maxX is learned only inside fillRight. Example: 10 items
        // of 100 px, 300 px wide, scrollToX(5000). Pass 0 adds all items, sets maxX to 700, then
        // removeLeft drops them all, leaving firstIndex 10 and firstLeft 1000. Pass 1 clamps nextX
        // to 700, and fillLeft adds items 9, 8 and 7 at 900, 800 and 700.
        for (int pass = 0; pass < 2; pass++) {
            if (nextX > maxX) {
                nextX = maxX;
                scroller.forceFinished(true);
            }
            fillRight();
            removeLeft();
            removeRight();
            fillLeft();
            if (nextX <= maxX) {
                break;
            }
        }

        // Runs after the fill so that on-screen children and maxX are current when the target is
        // chosen.
        if (pendingSelection >= 0) {
            applyPendingSelection();
        }

        positionChildren();
        currentX = nextX;

        // An unfinished fling schedules another layout on the next animation frame, and each one
        // advances it at the computeScrollOffset step. Once it ends, a fling state drops to idle.
        if (!scroller.isFinished()) {
            postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        } else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private int getRenderWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getRenderHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * With no children this is firstIndex - 1, so fillRight resumes exactly at firstIndex.
     */
    private int lastIndex() {
        return firstIndex + getChildCount() - 1;
    }

    /**
     * Children sit edge to edge with no gaps, so the strip's right edge is firstLeft plus every
     * measured width.
     */
    private int contentRight() {
        int right = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        return right;
    }

    private void fillRight() {
        int right = contentRight();
        int count = adapter.getCount();
        // Appends items until the strip's right edge covers the right edge of the visible window,
        // nextX plus the render width.
        while (right < nextX + getRenderWidth() && lastIndex() + 1 < count) {
            int position = lastIndex() + 1;
            View child = obtainView(position);
            addAndMeasureChild(child, -1);
            right += child.getMeasuredWidth();
        }
        if (lastIndex() == count - 1) {
            // The end of the data is on screen, so the scroll range is known.
            maxX = Math.max(0, right - getRenderWidth());
        }
        if (count == 0) {
            maxX = 0;
        }
    }

    private void fillLeft() {
        // Prepends items while a gap is left of the window, moving firstLeft left by each new
        // item's width.
        while (firstLeft > nextX && firstIndex > 0) {
            int position = firstIndex - 1;
            View child = obtainView(position);
            addAndMeasureChild(child, 0);
            firstIndex = position;
            firstLeft -= child.getMeasuredWidth();
        }
        if (firstIndex == 0 && getChildCount() > 0 && firstLeft != 0) {
            // Item widths changed since they were laid out: the first item always starts at 0.
            firstLeft = 0;
        }
    }

    private void removeLeft() {
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            // A child that still reaches past nextX is kept even if partly hidden; one ending
            // exactly at nextX is removed.
            if (firstLeft + child.getMeasuredWidth() > nextX) {
                break;
            }
            firstLeft += child.getMeasuredWidth();
            removeViewInLayout(child);
            // Pooled under its own position before firstIndex moves on to the next child.
            recycleView(firstIndex, child);
            firstIndex++;
        }
    }

    private void removeRight() {
        int right = contentRight();
        while (getChildCount() > 0) {
            View child = getChildAt(getChildCount() - 1);
            int childLeft = right - child.getMeasuredWidth();
            // Stops at the first child from the right whose left edge is still inside the window;
            // children starting at or beyond the right edge are removed.
            if (childLeft < nextX + getRenderWidth()) {
                break;
            }
            right = childLeft;
            removeViewInLayout(child);
            // After removal the child count has shrunk, so lastIndex() + 1 is the removed child's
            // own position.
            recycleView(lastIndex() + 1, child);
        }
    }

    private void positionChildren() {
        // Converts content x to view x. Example: firstLeft 700, nextX 650 and left padding 10
        // place the first child at 60.
        int x = firstLeft - nextX + getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, top, x + width, top + child.getMeasuredHeight());
            x += width;
        }
    }

    private void applyPendingSelection() {
        int count = adapter.getCount();
        if (count == 0) {
            pendingSelection = -1;
            return;
        }
        // Out-of-range requests are clamped, so a position past the end selects the last item and
        // a negative one the first.
        int position = Math.max(0, Math.min(pendingSelection, count - 1));
        pendingSelection = -1;
        int itemLeft = 0;
        int itemWidth;
        // Items already on screen are measured from their children; any other item is found by
        // building and measuring every item from 0 up to it.
        if (getChildCount() > 0 && position >= firstIndex && position <= lastIndex()) {
            itemLeft = firstLeft;
            for (int i = firstIndex; i < position; i++) {
                itemLeft += getChildAt(i - firstIndex).getMeasuredWidth();
            }
            itemWidth = getChildAt(position - firstIndex).getMeasuredWidth();
        } else {
            for (int i = 0; i < position; i++) {
                itemLeft += measureItemWidth(i);
            }
            itemWidth = measureItemWidth(position);
        }
        // Scrolls as little as possible: an item left of the window is aligned to the left edge,
        // one past the right edge is aligned to the right edge, and a fully visible item leaves
        // nextX alone. Example: item at 900, 100 wide, nextX 0, width 300 gives nextX 700.
        if (itemLeft < nextX) {
            nextX = itemLeft;
        } else if (itemLeft + itemWidth > nextX + getRenderWidth()) {
            nextX = itemLeft + itemWidth - getRenderWidth();
        }
        // While maxX is still unknown it is MAX_VALUE, so only the lower bound of 0 applies here.
        nextX = Math.max(0, Math.min(nextX, maxX));
        // nextX moved after the main fill, so the children are refilled and trimmed around the new
        // position.
        fillRight();
        removeLeft();
        removeRight();
        fillLeft();
    }

    private int measureItemWidth(int position) {
        View child = obtainView(position);
        // Measured at the same exact height that addAndMeasureChild uses, so this width matches
        // the width the item gets when laid out.
        measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, getRenderHeight()), MeasureSpec.EXACTLY));
        int width = child.getMeasuredWidth();
        recycleView(position, child);
        return width;
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View convertView = null;
        // Types without a pool get no convertView, so the adapter builds a new view.
        if (type >= 0 && type < recycledViews.size()) {
            convertView = recycledViews.get(type).poll();
        }
        View view = adapter.getView(position, convertView, this);
        viewTypes.put(view, type);
        return view;
    }

    private void recycleView(int position, View view) {
        // Views whose position lies outside the adapter's current range, for example after it
        // shrank, are dropped instead of pooled.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        Integer storedType = viewTypes.get(view);
        // The recorded type is preferred because after a data change the adapter may report a
        // different type for that position.
        int type = storedType != null ? storedType : adapter.getItemViewType(position);
        if (type >= 0 && type < recycledViews.size()) {
            recycledViews.get(type).offer(view);
        }
    }

    private void recycleAllChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            recycleView(firstIndex + i, getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    private void addAndMeasureChild(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Items without layout params default to wrap_content width and match_parent height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // Before the first layout the view's height is still 0, so the measured height minus
        // padding is used instead.
        int height = getRenderHeight() > 0 ? getRenderHeight() : getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
    }

    private void measureChild(View child, int parentHeightSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        // Only a positive fixed width is honored; MATCH_PARENT and WRAP_CONTENT widths both
        // measure at the item's natural width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int parentHeight = MeasureSpec.getSize(parentHeightSpec);
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(parentHeightSpec) == MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning dragging takes the touch stream away from the items once a sideways drag
        // starts; before that, taps reach the items.
        handleTouch(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Always claims the event so that the list keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Events reach both the intercept and the touch handler when no child takes them; each event
     * is handled only once.
     */
    private void handleTouch(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The same event time and action means the event already passed through the intercept
        // handler and is now arriving at onTouchEvent.
        if (ev.getEventTime() == lastEventTime && action == lastEventAction) {
            return;
        }
        lastEventTime = ev.getEventTime();
        lastEventAction = action;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(ev);
                onTouchEnd(action == MotionEvent.ACTION_CANCEL);
                break;
            default:
                gestureDetector.onTouchEvent(ev);
                break;
        }
    }

    private void onTouchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        // A running fling is caught by the list itself.
        dragging = !scroller.isFinished();
        scroller.forceFinished(true);
        if (touchListener != null) {
            touchListener.onTouchDown();
        }
        if (dragging) {
            startDrag();
        }
    }

    private void checkDragStart(MotionEvent ev) {
        if (dragging) {
            return;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A drag starts only once the finger has moved past the touch slop and more sideways than
        // vertically; mostly vertical moves are left to the parents.
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            startDrag();
        }
    }

    private void startDrag() {
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        if (needDisallowFatherIntercept) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (touchListener != null) {
            touchListener.onScroll();
            touchListener.onLock();
        }
    }

    private void onTouchEnd(boolean cancelled) {
        // Remembered so that onUnlock is sent only when a drag had sent onLock.
        boolean wasDragging = dragging;
        dragging = false;
        if (needDisallowFatherIntercept) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        if (touchListener != null) {
            if (cancelled) {
                touchListener.onTouchCancel();
            } else {
                touchListener.onTouchUp();
            }
            touchListener.onTouchRelease();
            if (wasDragging) {
                touchListener.onUnlock();
            }
        }
        // onFling runs inside the gesture detector call just before this, so after a fling the
        // scroller is still running and the state stays FLING until onLayout sees it finish.
        if (scroller.isFinished()) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // Repeated states are ignored, so listeners hear each change only once.
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
        // onIdle follows every change into the idle state, whether a drag ended or a fling ran
        // out.
        if (state == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE && touchListener != null) {
            touchListener.onIdle();
        }
    }

    /**
     * Hit-tests against the children's laid-out bounds and returns the first child that contains
     * the point, or -1.
     */
    private int getChildIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!dragging) {
                return false;
            }
            // distanceX is the previous x minus the current x, so moving the finger left gives a
            // positive value and increases nextX; onLayout clamps the result to 0..maxX.
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!dragging) {
                return false;
            }
            // Velocity is negated because a rightward finger moves toward smaller scroll
            // positions. While maxX is unknown a large upper bound is used, and onLayout's clamp
            // stops the fling at the real end by finishing the scroller.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : maxX, 0, 0);
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = getChildIndexAt(e.getX(), e.getY());
            if (index < 0 || adapter == null) {
                return false;
            }
            View child = getChildAt(index);
            if (child.isClickable()) {
                // The item handled the tap itself.
                return false;
            }
            int position = firstIndex + index;
            // Guards against children left from before the data shrank, whose computed position no
            // longer exists.
            if (position < adapter.getCount()) {
                performItemClick(child, position, adapter.getItemId(position));
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = getChildIndexAt(e.getX(), e.getY());
            // No long-click is reported once the press has become a sideways drag.
            if (index < 0 || adapter == null || dragging) {
                return;
            }
            int position = firstIndex + index;
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (listener != null && position < adapter.getCount()) {
                listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position, adapter.getItemId(position));
            }
        }
    }

    /**
     * Touch phases of the row, for screens that lock their own scrolling while the row is being
     * dragged. Each callback does nothing unless overridden.
     */
    public interface HorizontalScrollListener {
        /** A finger went down on the row. */
        default void onTouchDown() {
        }

        /** The finger started moving the row sideways. */
        default void onScroll() {
        }

        /** Sideways dragging started; outer scrolling should stop. */
        default void onLock() {
        }

        /** A sideways drag ended; outer scrolling may go on. */
        default void onUnlock() {
        }

        /** The finger was lifted. */
        default void onTouchUp() {
        }

        /** The gesture was cancelled. */
        default void onTouchCancel() {
        }

        /** The finger was lifted or the gesture cancelled. */
        default void onTouchRelease() {
        }

        /** The row came to rest. */
        default void onIdle() {
        }
    }

    /**
     * Receives the states passed to setScrollState, only when the state actually changes.
     */
    public interface OnScrollStateChangedListener {

        enum ScrollState {
            /** Not moving. */
            SCROLL_STATE_IDLE,
            /** Moving under the finger. */
            SCROLL_STATE_TOUCH_SCROLL,
            /** Still moving after the finger left. */
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState state);
    }
}
