/*
 * Draws a ring-shaped progress indicator: a full circle in the track colour with an arc in the
 * progress colour on top, whose sweep follows the Drawable level. The level arrives through
 * onLevelChange, which stores it and triggers a redraw, and draw turns it into an angle. The
 * colour, stroke and padding setters redraw only when the value really changes.
 */
package com.soltetia.cartoon.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.DrawableUtils;

public class CircularProgressDrawable extends Drawable{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int trackColor = 0x80000000; // 测量跟踪圆的颜色。如果为透明，将不会有痕迹
    private int progressColor = 0xffffffff; // 测量进度圆的颜色
    private int padding = 10; // 画布边缘
    private int strokeWidth = 20; // 弧线宽度
    private int level = 0; // 进度，0-10000
    /**
     * The arc's bounding box is 2 × size on each side, so the default 30 gives a 60 × 60 box
     * starting at (left, top) = (10, 10).
     */
    private int size = 30; // 圆的大小
    private boolean indeterminate = false;

    private int left = 10, top = 10;

    private void drawArc(Canvas canvas, int level, int color) {
        canvas.save();
        float arcStartAngle;
        float arcSweepAngle;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        arcStartAngle = 0;
        // Level maps linearly to degrees: 2500 gives 90, 5000 gives 180 and 10000 a full 360; the
        // sweep starts at 0 degrees, the three o'clock position.
        arcSweepAngle = 360 * (level * 1.0f / 10000);
        canvas.drawArc(new RectF(left, top, left + size * 2, top + size * 2), arcStartAngle, arcSweepAngle, false, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (indeterminate && level == 0) {
            return; // 不在初始状态下不确定的情况下画
        }
        // The track is drawn first as a full ring and progress second, so the progress arc stays
        // visible where they overlap.
        drawArc(canvas, 10000, trackColor);
        drawArc(canvas, level, progressColor);
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(this.padding,this.padding,this.padding,this.padding);
        // Reports true only when a non-zero padding was set, as Drawable.getPadding expects.
        return this.padding != 0;
    }

    /** 设置跟踪圆的颜色。如果是透明的，没有痕迹显示 */
    public void setTrackColor(int color) {
        if (trackColor != color) {
            trackColor = color;
            invalidateSelf();
        }
    }

    /** 设置跟踪的宽度 */
    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            invalidateSelf();
        }
    }

    /** 设置进度圆的颜色 */
    public void setProgressColor(int color) {
        if (progressColor != color) {
            progressColor = color;
            invalidateSelf();
        }
    }

    /** 设置画布边缘 */
    public void setPadding(int padding) {
        if (this.padding != padding) {
            this.padding = padding;
            invalidateSelf();
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level;
        invalidateSelf();
        return true;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    @Override
    public int getOpacity() {
        // Opacity follows whatever colour the shared paint last received, which after a draw is
        // the progress colour.
        return DrawableUtils.getOpacityFromColor(paint.getColor());
    }

    public int getSize() {
        return size;
    }

    /**
     * Changing indeterminate, left, top or size does not call invalidateSelf; the new value shows
     * at the next draw.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go onto the one paint shared by both arcs, so they affect track
        // and progress alike.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
