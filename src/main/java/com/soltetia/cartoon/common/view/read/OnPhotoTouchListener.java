package com.soltetia.cartoon.common.view.read;

/**
 * 阅读图片被点击
 */
public interface OnPhotoTouchListener {

    /**
     * 图片被点了一下
     */
    void onPhotoTouch();

    /**
     * 点击位置，单位为像素，相对图片控件
     */
    void onPhotoTap(int x, int y);
}
