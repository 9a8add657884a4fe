/*
 * Holds bottom, top, left and right padding values as one BaseMarker item. Each starts at 0, and
 * the setters accept any int, including negatives, without changing units.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

public class PaddingBox implements BaseMarker {
    private int bottom;
    private int top;
    private int left;
    private int right;

    public int getBottom() {
        return bottom;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
