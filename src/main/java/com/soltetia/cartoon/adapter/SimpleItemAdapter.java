/*
 * Base for adapters whose rows share one layout. getItemView gets a CommonViewHolder for the
 * subclass's getLayoutId, passing the stored item listener, then hands it to convertItem with the
 * item and position and returns the holder's view. Subclasses supply only the layout and the
 * binding.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleItemAdapter<T> extends BaseListAdapter<T> {

    private CommonViewHolder.ViewHolderInitListener itemClickListener = null;

    protected abstract void convertItem(CommonViewHolder holder, T item, int position);

    protected abstract int getLayoutId();

    protected void setItemClickListener(CommonViewHolder.ViewHolderInitListener listener){
        itemClickListener=listener;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = createViewHolder(convertView, parent);
        convertItem(holder, getItem(position), position);
        return holder.getConvertView();
    }

    private CommonViewHolder createViewHolder(View convertView, ViewGroup parent){
        return CommonViewHolder.get(parent.getContext(),convertView,parent,getLayoutId(), itemClickListener);
    }
}
