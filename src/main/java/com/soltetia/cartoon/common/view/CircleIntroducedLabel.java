/*
 * Stacks one CircleCreateView per CircleCreateViewDescriptor vertically and keeps each in a map
 * keyed by the descriptor's position. A caller sets a CircleCreateItemHolder and calls isReady to
 * build the rows. It can then refresh one row with updateView or read its descriptor with
 * getViewDescriptor, using the same position key.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;

import java.util.HashMap;

/**
 * 圈子标签／简介,动态创建组件
 */
public class CircleIntroducedLabel  extends BaseCustomLlView {

    private CircleCreateItemHolder descriptor;
    /**
     * Rows keyed by position. An equal position overwrites the earlier map entry, but both views
     * stay in the layout.
     */
    private HashMap<Integer,CircleCreateView> viewMap;

    public CircleIntroducedLabel(Context context) {
        super(context);
    }

    public CircleIntroducedLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIntroducedLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        viewMap = new HashMap<>();
        setOrientation(VERTICAL);
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        if (descriptor != null) {
            this.descriptor = (CircleCreateItemHolder) descriptor;
        }
    }

    @Override
    public CircleCreateItemHolder getDescriptor() {
        return descriptor == null ? new CircleCreateItemHolder() : descriptor;
    }

    /**
     * Each call appends a new row per item and removes none, so a second call adds a second set.
     * Returns false in every case.
     */
    @Override
    public boolean isReady() {
        if (descriptor == null || descriptor.getItems() == null) {
            return false;
        }
        for (CircleCreateViewDescriptor createViewDescriptor : descriptor.getItems()) {
            CircleCreateView circleCreateView = new CircleCreateView(context);
            circleCreateView.setDescriptor(createViewDescriptor);
            circleCreateView.isReady();
            viewMap.put(createViewDescriptor.getPosition(),circleCreateView);
            addView(circleCreateView);
        }
        return false;
    }

    /**
     * A null descriptor is ignored. The key must be a position registered by isReady; otherwise
     * viewMap.get returns null and the call throws NullPointerException.
     */
    public void updateView (int key,CircleCreateViewDescriptor descriptor){
        if (descriptor!=null){
            CircleCreateView circleCreateView=viewMap.get(key);
            circleCreateView.setDescriptor(descriptor);
            circleCreateView.isReady();
        }
    }

    /**
     * Same key rule as updateView. Returns the row's stored descriptor, or a fresh empty one if
     * the row has none.
     */
    public CircleCreateViewDescriptor getViewDescriptor(int key){
        return viewMap.get(key).getDescriptor();
    }
}
