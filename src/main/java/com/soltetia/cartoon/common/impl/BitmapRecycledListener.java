/*
 * Single-method listener; onRecycled carries no bitmap and no view.
 */
package com.soltetia.cartoon.common.impl;

/**
 * 控件显示的位图已被回收（需要重新加载）
 */
public interface BitmapRecycledListener {
    void onRecycled();
}
