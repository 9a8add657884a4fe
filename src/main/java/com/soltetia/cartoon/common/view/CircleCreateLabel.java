/*
 * A vertical list of CircleCreateView rows built from a CircleCreateItemList. isReady creates one
 * row per item and indexes it by the item's position. updateView later gives one row a new
 * descriptor and runs its isReady again, finding rows only through that position map.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;

import java.util.HashMap;

public class CircleCreateLabel extends BaseCustomLlView  {
    private CircleCreateItemList labelDescriptor;
    private HashMap<Integer, CircleCreateView> viewMap;

    public CircleCreateLabel(Context context) {
        super(context);
    }

    public CircleCreateLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCreateLabel(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        // no layout file
        return -1;
    }

    @Override
    protected void initView(final Context context) {
        // The map is created here, so isReady and updateView depend on initView having run.
        viewMap = new HashMap<>();
        this.setOrientation(VERTICAL);
    }

    @Override
    public boolean isReady() {
        if ((null == labelDescriptor) || (labelDescriptor.getItems() == null) ) {
            return false;
        }

        // Rows are appended after any existing children; when an item position appears twice, the
        // map keeps the later row while both rows stay on screen.
        for (CircleCreateViewDescriptor descriptor : labelDescriptor.getItems()) {
            CircleCreateView item = new CircleCreateView(context);
            item.setDescriptor(descriptor);

            // Each row is prepared right after it gets its descriptor and before it is added.
            item.isReady();
            viewMap.put(descriptor.getPosition(), item);
            addView(item);
        }

        return true;
    }

    public void updateView(int position, CircleCreateViewDescriptor descriptor){
        // Positions that were never mapped are ignored.
        if(null != viewMap.get(position)){
            viewMap.get(position).setDescriptor(descriptor);
            viewMap.get(position).isReady();
        }
    }

    @Override
    public CircleCreateItemList getDescriptor() {
        return labelDescriptor == null ? new CircleCreateItemList() : labelDescriptor;
    }

    public CircleCreateViewDescriptor getChildDescriptor(int position){
        // Expects a position that isReady mapped; unlike updateView, this method does not check
        // for one.
        return viewMap.get(position).getDescriptor();
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // A null argument is ignored and the previous list is kept.
        if (descriptor != null) {
            this.labelDescriptor = ((CircleCreateItemList) descriptor);
        }
    }

}
