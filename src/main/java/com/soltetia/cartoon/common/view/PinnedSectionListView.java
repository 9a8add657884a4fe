/*
 * Draws a detached copy of the current section title over the top of the list and routes taps on
 * it. The internal scroll listener, and the data observer after a post, call updatePinned.
 * updatePinned finds the nearest title at or above the first visible row, builds the copy through
 * the adapter, and computes pinnedOffset so the next title pushes it up. dispatchDraw paints the
 * copy last, clipped to its area. dispatchTouchEvent uses the same area, through isInPinnedView,
 * to turn a tap into performItemClick or to hand a drag back to the list.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the current section's title row pinned at the top while the rows under it
 * scroll. Rows whose view type the adapter reports as pinned are section titles; the next title
 * pushes the pinned one up. A tap on the pinned title counts as an item click on that title row.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which view types are section titles.
     */
    public interface PinnedSectionAdapter extends ListAdapter {
        /**
         * Called with values from getItemViewType; true marks a section title.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's listener; the list's own scrollListener forwards every call to it.
     */
    private OnScrollListener userScrollListener;
    private View pinnedView;
    /**
     * Adapter position of the pinned title, not counting header views; -1 when nothing is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * View type of the current copy; when the next title has the same type, the current copy is
     * passed to getView as convertView.
     */
    private int pinnedViewType = -1;
    /**
     * Zero or negative: how far the copy is shifted up because the next title reaches into it.
     */
    private int pinnedOffset = 0;
    /**
     * True while a gesture that began on the copy belongs to it rather than to the list.
     */
    private boolean pinnedTouchDown = false;

    /**
     * Any data change drops the copy at once and rebuilds it after the list has laid out the new
     * data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPinned();
        }

        @Override
        public void onInvalidated() {
            refreshPinned();
        }
    };

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Calls super because this class's own setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list keeps its own listener to move the pinned title and hands every call on.
        this.userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so changes in a replaced adapter
        // no longer rebuild the copy.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        clearPinned();
    }

    private PinnedSectionAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // With header or footer views the list wraps the adapter, so the wrapped adapter is the
        // one checked for the pinned interface; without that interface nothing is pinned.
        if (adapter instanceof android.widget.WrapperListAdapter) {
            adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
    }

    private boolean isPinnedPosition(PinnedSectionAdapter adapter, int adapterPosition) {
        // Positions before the first row (header views give negative ones) or past the end are
        // never titles.
        if (adapterPosition < 0 || adapterPosition >= adapter.getCount()) {
            return false;
        }
        return adapter.isItemViewTypePinned(adapter.getItemViewType(adapterPosition));
    }

    private void refreshPinned() {
        clearPinned();
        // Posted so the children show the new data before positions and tops are read.
        post(new Runnable() {
            @Override
            public void run() {
                updatePinned(getFirstVisiblePosition(), getChildCount());
            }
        });
    }

    private void clearPinned() {
        pinnedView = null;
        pinnedPosition = -1;
        pinnedOffset = 0;
        invalidate();
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionAdapter adapter = getPinnedAdapter();
        if (adapter == null || visibleItemCount == 0) {
            if (pinnedView != null) {
                clearPinned();
            }
            return;
        }
        int headers = getHeaderViewsCount();
        // firstVisibleItem counts header views, so this is negative while a header is first, and
        // the search below then finds no title.
        int firstAdapterPosition = firstVisibleItem - headers;

        // The section of the first visible row: the nearest title at or above it.
        int sectionPosition = -1;
        // Searches backwards from the first visible row, capped at the last row: with the first
        // row at 7 and titles at 0 and 5, title 5 is pinned.
        for (int i = Math.min(firstAdapterPosition, adapter.getCount() - 1); i >= 0; i--) {
            if (isPinnedPosition(adapter, i)) {
                sectionPosition = i;
                break;
            }
        }
        if (sectionPosition < 0) {
            if (pinnedView != null) {
                clearPinned();
            }
            return;
        }
        // A title that sits exactly at the top needs no copy.
        View firstChild = getChildAt(0);
        // A title that is itself the first row, not scrolled above the top padding, already shows
        // as the real row.
        if (sectionPosition == firstAdapterPosition && firstChild != null && firstChild.getTop() >= getPaddingTop()) {
            if (pinnedView != null) {
                clearPinned();
            }
            return;
        }

        // A copy is built only when the section changes or the copy was cleared.
        if (sectionPosition != pinnedPosition || pinnedView == null) {
            createPinnedView(adapter, sectionPosition);
        }

        // The next title pushes the pinned one up as it arrives.
        pinnedOffset = 0;
        // Only the first title after the first visible row matters. When its top is closer than
        // the copy's height, the copy moves up by the difference: a 60-pixel copy with the next
        // title 40 pixels below the padding gives pinnedOffset -20.
        for (int i = 1; i < visibleItemCount; i++) {
            int adapterPosition = firstAdapterPosition + i;
            if (isPinnedPosition(adapter, adapterPosition)) {
                View next = getChildAt(i);
                if (next != null) {
                    int limit = next.getTop() - getPaddingTop();
                    if (limit < pinnedView.getHeight()) {
                        pinnedOffset = limit - pinnedView.getHeight();
                    }
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(PinnedSectionAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        View convertView = viewType == pinnedViewType ? pinnedView : null;
        View view = adapter.getView(position, convertView, this);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int heightSpec;
        // A fixed layout height is kept; otherwise the title takes its natural height. The width
        // is the list's inner width, so the list must already be laid out.
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at 0,0 because dispatchDraw translates the canvas to the padding corner.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
        pinnedViewType = viewType;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int saved = canvas.save();
            // The clip starts at the top padding, so a copy pushed up is cut there instead of
            // drawing over the padding; its bottom edge follows the offset.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + pinnedView.getHeight() + pinnedOffset);
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restoreToCount(saved);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == pinnedView) {
            // The pinned copy is not attached, so it is drawn directly.
            child.draw(canvas);
            // Returns false, so the directly drawn copy asks for no follow-up redraw.
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private boolean isInPinnedView(float x, float y) {
        if (pinnedView == null) {
            return false;
        }
        // The hit area starts at the shifted top and spans the copy's full height, inside the
        // horizontal padding.
        float top = getPaddingTop() + pinnedOffset;
        return y >= top && y < top + pinnedView.getHeight() && x >= getPaddingLeft() && x < getWidth() - getPaddingRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press on the copy is taken before the list sees it, so the row underneath never gets
        // the press.
        if (action == MotionEvent.ACTION_DOWN && isInPinnedView(ev.getX(), ev.getY())) {
            pinnedTouchDown = true;
            return true;
        }
        if (pinnedTouchDown) {
            if (action == MotionEvent.ACTION_UP) {
                pinnedTouchDown = false;
                if (isInPinnedView(ev.getX(), ev.getY()) && pinnedView != null && getAdapter() != null) {
                    // pinnedPosition leaves out header views, so they are added back for
                    // performItemClick and for getItemId on the list's adapter.
                    int listPosition = pinnedPosition + getHeaderViewsCount();
                    performItemClick(pinnedView, listPosition, getAdapter().getItemId(listPosition));
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                pinnedTouchDown = false;
            } else if (action == MotionEvent.ACTION_MOVE && !isInPinnedView(ev.getX(), ev.getY())) {
                // Leaving the title turns the gesture into a normal scroll from here on.
                pinnedTouchDown = false;
                // The move is replayed as a DOWN at the current point, so the list starts a fresh
                // touch sequence from there; the copy of the event is recycled after dispatch.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                boolean handled = super.dispatchTouchEvent(down);
                down.recycle();
                return handled;
            }
            // All other events of a gesture owned by the copy are consumed.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
