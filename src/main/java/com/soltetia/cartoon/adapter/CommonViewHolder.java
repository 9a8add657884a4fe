/*
 * Inflates a list row layout once and keeps the holder in the root view's tag, so a recycled row
 * gets back the same holder and its cached child views. get() either builds a holder, running the
 * optional init listener only on that first inflation, or reads it back from the convertView tag,
 * and findView()/getView() then look up child views through a per-holder cache.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder {
    private final SparseArray<View> views;

    private View rootView;
    private Context context;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.views = new SparseArray<View>();
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() reads this tag back as the holder when the row is recycled, so the tag must be set
        // here before the holder is handed out.
        this.rootView.setTag(this);
    }

    public Context getContext() {
        return this.context;
    }

    public View getConvertView() {
        return this.rootView;
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        return get(context, convertView, parent, layoutId, null);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, ViewHolderInitListener listener) {
        if (convertView == null) {
            CommonViewHolder holder = new CommonViewHolder(context, parent, layoutId);
            if (listener != null) {
                listener.onInit(holder);
            }
            return holder;
        }
        // For a recycled row the layoutId and listener are ignored, and the holder keeps the
        // layout it was first inflated with.
        return (CommonViewHolder) convertView.getTag();
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // An id missing from the layout is stored as null, which reads back as absent, so each
        // later call searches the view tree again.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public interface ViewHolderInitListener {
        void onInit(CommonViewHolder holder);
    }
}
