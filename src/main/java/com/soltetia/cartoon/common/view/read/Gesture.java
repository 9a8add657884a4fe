package com.soltetia.cartoon.common.view.read;

/**
 * 阅读图片上的滑动方向：UP_WARD 向前（上一页），DOWN_WARD 向后（下一页）
 */
public enum Gesture {
    UP_WARD,
    DOWN_WARD
}
