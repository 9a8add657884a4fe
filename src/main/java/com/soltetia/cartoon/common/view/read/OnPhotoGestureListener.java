/*
 * LeftRightReadImageView calls onGesture when a vertical fling starts at the image's edge.
 */
package com.soltetia.cartoon.common.view.read;

/**
 * 阅读图片上的上下滑动手势（已滚到图片边缘时）
 */
public interface OnPhotoGestureListener {
    void onGesture(Gesture gesture);
}
