/*
 * Handles taps on the scrolling reader view. A double tap steps the zoom around the tapped point.
 * A confirmed single tap is first offered to the view's item listener with the page hit and the
 * point within it, and only if that listener declines is it turned into a left, right or centre
 * touch by screen region.
 */
package com.soltetia.cartoon.common.view.read.custom;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 卷轴阅读（VerticalReadView）的点击处理：双击按 最小、中等、最大 三档循环缩放；
 * 单击先交给页面自己处理（按钮、广告等），没有被处理时按点击区域翻页或呼出菜单。
 */
class ReadViewDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final VerticalReadView view;

    ReadViewDoubleTapListener(VerticalReadView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = view.getScale();
        float x = e.getX();
        float y = e.getY();
        // Each double tap moves one step: with scales 1, 2 and 3, a scale of 2.5 goes to 3, and 3
        // goes back to 1.
        if (scale < view.getMediumScale()) {
            view.setScaleAt(view.getMediumScale(), x, y, true);
        } else if (scale < view.getMaximumScale()) {
            view.setScaleAt(view.getMaximumScale(), x, y, true);
        } else {
            view.setScaleAt(view.getMinimumScale(), x, y, true);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        VerticalReadView.onCurItemListener listener = view.getCurItemListener();
        if (listener == null) {
            return false;
        }
        // 换算成内容坐标（去掉滚动偏移和缩放），再找点中的是哪一页
        float scale = view.getScale() <= 0 ? 1f : view.getScale();
        // With no display rect the offsets count as zero, so the tap is only divided by the scale.
        RectF rect = view.getDisplayRect();
        float left = rect == null ? 0 : rect.left;
        float top = rect == null ? 0 : rect.top;
        // For example, a tap at x=300 with rect.left=-100 and scale 2 gives content
        // x=(300+100)/2=200.
        int x = (int) ((e.getX() - left) / scale);
        int y = (int) ((e.getY() - top) / scale);
        int[] point = new int[2];
        int index = view.getChildIndexAt(x, y, point);
        if (listener.onSingleTap(index, point[0], point[1])) {
            return true;
        }
        // 屏幕横竖各分三份：左列和中列上部为左，右列和中列下部为右，其余为中间
        int width = view.getWidth();
        int height = view.getHeight();
        // On a 1080x1920 view a tap at (500,300) counts as left, (500,1500) as right and
        // (500,1000) as centre.
        float third = width / 3f;
        float rowThird = height / 3f;
        // Regions use raw screen coordinates, so zooming does not move them.
        float tapX = e.getX();
        float tapY = e.getY();
        if (tapX < third || (tapX < third * 2 && tapY < rowThird)) {
            listener.onTouchEvent(VerticalReadView.onCurItemListener.TOUCH_MODE.TOUCH_LEFT);
        } else if (tapX > third * 2 || tapY > rowThird * 2) {
            listener.onTouchEvent(VerticalReadView.onCurItemListener.TOUCH_MODE.TOUCH_RIGHT);
        } else {
            listener.onTouchEvent(VerticalReadView.onCurItemListener.TOUCH_MODE.TOUCH_CENTER);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
