/*
 * Lays out a RecyclerView list in three bands: headerCount header rows, then getContentCount()
 * content rows supplied by the subclass, then bottomCount footer rows. getItemViewType places a
 * position in a band by comparing it with these counts, and onCreateViewHolder sends the resulting
 * ordinal to the matching abstract factory. The counts are plain fields read on every call, so
 * after setHeaderCount or setBottomCount the caller must notify the adapter before the list shows
 * the change.
 */
package com.soltetia.cartoon.common.view.recyclerview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each constant's ordinal is the view type RecyclerView receives, so reordering the constants
     * changes the numbers passed to onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CONTENT,
        ITEM_TYPE_BOTTOM
    }

    protected int headerCount;

    protected int bottomCount;


    protected Context context;
    protected LayoutInflater inflater;

    public BaseMultipleItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with 1 header, 3 content rows and 1 footer, position 0 is the header, 1 to 3
        // are content and 4 is the footer.
        int contentCount = getContentCount();
        if (headerCount != 0 && position < headerCount) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (bottomCount != 0 && position >= headerCount + contentCount) {
            return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return onCreateHeaderViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            return onCreateContentViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal()) {
            return onCreateBottomViewHolder(parent);
        } else {
            // Only reached for a view type other than the three ordinals, which getItemViewType
            // never returns.
            return null;
        }

    }

    /**
     * 获取正文内容条数
     */
    public abstract int getContentCount();

    /**
     * Uses the same test as the footer branch of getItemViewType, so it agrees with the view type
     * given to a position.
     */
    public boolean isBottomItem(int position) {
        return bottomCount != 0 && position >= headerCount + getContentCount();
    }


    public boolean isHeaderItem(int position) {
        return headerCount != 0 && position < headerCount;
    }


    public abstract RecyclerView.ViewHolder onCreateBottomViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public void setBottomCount(int bottomCount) {
        this.bottomCount = bottomCount;
    }

    @Override
    public int getItemCount() {
        // getContentCount is called again on every count request, so the content size is never
        // cached here.
        return headerCount + getContentCount() + bottomCount;
    }


    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }
}
