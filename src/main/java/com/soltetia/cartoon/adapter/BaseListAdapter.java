/*
 * Keeps a list of items behind a ListView adapter and leaves row building to subclasses through
 * getItemView. Every mutator edits items and then calls onItemsChanged. The non-silent variants
 * also call notifyDataSetChanged so the list redraws, while the silent ones leave that call to the
 * caller. getView fires the bottom listener when the last row is built and the top listener when
 * row 0 is built, each passing the current count, and then hands off to getItemView.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：ListView的基类<br/>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Starts empty and non-null. After replaceItems it holds the caller's own list, so later
     * changes by either side reach the same list.
     */
    protected List<T> items = new ArrayList<>();
    protected OnBottomReachedListener bottomListener;
    protected OnTopReachedListener topListener;

    public void appendItems(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        items.addAll(newItems);
        onItemsChanged();
        notifyDataSetChanged();
    }

    public void appendItemsSilently(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        items.addAll(newItems);
        onItemsChanged();
    }

    public void prependItems(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        // Inserting at index 0 keeps the new items in their own order ahead of the old rows, e.g.
        // [a, b] prepended to [c] gives [a, b, c].
        items.addAll(0, newItems);
        onItemsChanged();
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        onItemsChanged();
        notifyDataSetChanged();
    }

    public void clearItemsSilently() {
        items.clear();
        onItemsChanged();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, e.g. with size 3 both position 3
        // and position -1 return null, so subclasses reading getItem must cope with null.
        if (position < 0 || position > items.size() - 1) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A one-row list meets both conditions at position 0, so both listeners fire for that
        // single row.
        if (position == getCount() - 1) {
            notifyBottomReached();
        }
        if (position == 0) {
            notifyTopReached();
        }
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected void notifyBottomReached() {
        if (bottomListener != null) {
            bottomListener.onReached(getCount());
        }
    }

    protected void notifyTopReached() {
        if (topListener != null) {
            topListener.onReached(getCount());
        }
    }

    /**
     * @param position
     *            刪除的 item
     */
    public void removeItem(int position) {
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        // Positions at or past the end are ignored, e.g. with size 2 a position of 2 returns
        // without any change.
        if (items.size() <= position) {
            return;
        }
        items.remove(position);
        onItemsChanged();
        notifyDataSetChanged();
    }

    /**
     * 替换List中的内容,并通知Ui改变
     * 
     * @param newItems
     *            新的集合
     */
    public void replaceItems(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        // Keeps a reference to newItems rather than a copy, so getItems and later appends act on
        // the caller's list.
        items = newItems;
        onItemsChanged();
        notifyDataSetChanged();
    }

    /**
     * 替换List中的内容,并不通知Ui改变
     * 
     * @param newItems
     *            新的集合
     */
    public void replaceItemsSilently(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        items = newItems;
        onItemsChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Empty hook run after every change to items and before any notifyDataSetChanged, for
     * subclasses that derive state from the list.
     */
    public void onItemsChanged() {
    }

    public void setBottomListener(OnBottomReachedListener listener) {
        bottomListener = listener;
    }

    public void setTopListener(OnTopReachedListener listener) {
        topListener = listener;
    }

    public interface OnBottomReachedListener {
        public abstract void onReached(int countOfAll);
    }

    public interface OnTopReachedListener {
        public abstract void onReached(int countOfAll);
    }
}
