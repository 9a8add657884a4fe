/*
 * Handles taps on a VerticalReadView. A double tap steps the zoom from below medium to medium,
 * then to maximum, then back to minimum, centred on the tap point. A confirmed single tap is first
 * offered to the view's item listener as a click in content coordinates; if the listener declines
 * it, the tap is reported as a left, right or centre screen area. Both tap handlers return false
 * when no view is attached.
 */
package com.soltetia.cartoon.readview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.AppUtils;

public class ReadGestureListener implements GestureDetector.OnDoubleTapListener {
    private VerticalReadView view = null;

    public ReadGestureListener(VerticalReadView view) {
        setView(view);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view == null) {
            return false;
        }
        try {
            float scale = view.getScale();
            float x = e.getX();
            float y = e.getY();
            // For example, with medium 2 and maximum 3, a scale of 1 goes to 2, 2 goes to 3, and 3
            // goes back to the minimum.
            if (scale < view.getMediumScale()) {
                view.setScale(view.getMediumScale(), x, y,
                        true);
            } else if (scale >= view.getMediumScale()
                    && scale < view.getMaximumScale()) {
                view.setScale(view.getMaximumScale(), x, y, true);
            } else {
                view.setScale(view.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            return true;
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view == null) {
            return false;
        }
        VerticalReadView.onCurItemListener curItemListener = view.getCurItemListener();
        if (curItemListener != null) {
            // The screen point is shifted by the view's scroll offsets and divided by the viewport
            // scale to get content coordinates, which getItemAt turns into a page index while
            // filling point with the position inside it.
            int x = (int) ((e.getX() + view.getOffsetX()) / view.viewport.getScale());
            int y = (int) ((e.getY() + view.viewport.getOffsetY()) / view.viewport.getScale());
            int[] point = new int[2];
            int page = view.getItemAt(x, y, point);
            boolean handled = curItemListener.onItemClick(page,
                    point[0], point[1]);
            if (!handled) {
                int w = ManhuarenApplication.getScreenWidth();
                int h = ManhuarenApplication.getScreenHeight();
                // 全屏幕 点击检查：交换宽高
                if (view.isLandscape() && !AppUtils.isLandscapeScreen() && h > w) {
                    int sum = w + h;
                    w = sum - w;
                    h = sum - w;
                }
                int columnWidth = w / 3;
                int rowHeight = h / 3;
                float floatColumnWidth = columnWidth ;
                // 按屏幕三等分区域判断点击位置
                if (e.getX() < columnWidth || e.getX() < floatColumnWidth * 2 && e.getY() < rowHeight) {
                    curItemListener.onTouchArea(VerticalReadView.onCurItemListener.TOUCH_MODE.TOUCH_LEFT);
                    return false;
                }
                if (e.getX() > floatColumnWidth * 2 || e.getX() > columnWidth
                        && e.getY() > rowHeight * 2) {
                    curItemListener.onTouchArea(VerticalReadView.onCurItemListener.TOUCH_MODE.TOUCH_RIGHT);
                    return false;
                }
                // This branch and the fallback below both report centre, so any tap that is
                // neither left nor right ends as centre.
                if (e.getY() > rowHeight && e.getY() < rowHeight * 2) {
                    curItemListener.onTouchArea(VerticalReadView.onCurItemListener.TOUCH_MODE.TOUCH_CENTER);
                    return false;
                }
                curItemListener.onTouchArea(VerticalReadView.onCurItemListener.TOUCH_MODE.TOUCH_CENTER);
            }
        }
        // A single tap is always reported as unconsumed.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public void setView(VerticalReadView view) {
        this.view = view;
    }
}
