/*
 * Keeps a growing item list for a RecyclerView adapter and asks a listener for the next page when
 * the last row is bound, passing the current item count as the offset.
 */
package com.soltetia.cartoon.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdp<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Live list returned by getItems; null lists passed to the add methods are ignored.
     */
    protected List<T> items = new ArrayList<>();

    protected OnLoadMoreListener listener;

    //后续加载
    protected void checkLoadMore() {
        if (listener != null) {
            listener.onLoadMore(getItemCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the final row, for example row 19 of 20, calls onLoadMore(20).
        if (position == getItemCount() - 1) {
            checkLoadMore();
        }
    }

    //添加并刷新
    public void addItems(List<T> list) {
        if (list == null) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    //添加
    public void appendItems(List<T> list) {
        // Unlike addItems, this sends no notify, so the caller must refresh the view afterwards.
        if (list == null) {
            return;
        }
        items.addAll(list);
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int position);
    }
}
