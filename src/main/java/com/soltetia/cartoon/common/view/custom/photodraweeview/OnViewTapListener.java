package com.soltetia.cartoon.common.view.custom.photodraweeview;

import android.view.View;

/**
 * PhotoDraweeView 被点击
 */
public interface OnViewTapListener {
    /**
     * @param view 被点击的控件
     * @param x    点击位置，相对控件
     * @param y    点击位置，相对控件
     */
    void onViewTap(View view, float x, float y);
}
