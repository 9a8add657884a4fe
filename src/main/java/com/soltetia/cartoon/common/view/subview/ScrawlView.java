/*
 * Drawing surface for freehand strokes over an image. setBitmap or onSizeChanged copies
 * sourceBitmap into a mutable bitmap and sets up a canvas whose scale and translation map view
 * coordinates to bitmap pixels. onDraw fits that bitmap centred in the view and paints the stroke
 * in progress on top. Touch events build a Path, which is drawn into the bitmap and recorded when
 * the finger lifts. undo rebuilds the bitmap from the source by replaying all but the last
 * recorded stroke. setColor needs setPaint called first, since strokePaint starts unset.
 */
package com.soltetia.cartoon.common.view.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ScrawlView extends View {
    /**
     * Minimum movement in view pixels along either axis before touchMove extends the path, which
     * filters out small jitter.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Bitmap pixels per view pixel, set by onSizeChanged or setBitmap and reused by undo; offsetX
     * and offsetY are the view-pixel margins of the centred image.
     */
    private float scale;
    private int offsetX;
    private int offsetY;

    /**
     * Each finished stroke keeps its own copy of the paint taken at touch down, so undo replays it
     * in that colour even after setColor changes the shared paint.
     */
    private class Stroke {
        Path path;
        Paint paint;
    }

    private Paint strokePaint;
    /**
     * Holds finished strokes only, in drawing order; undo removes from the end.
     */
    private List<Stroke> strokes = new ArrayList<>();
    private Stroke currentStroke;

    /**
     * canvas draws into bitmap, the editable copy, while sourceBitmap is left alone as the base
     * for every reset.
     */
    private Canvas canvas;
    private Bitmap bitmap;
    private Bitmap sourceBitmap;
    private Paint bitmapPaint;
    /**
     * Stroke in progress, in view coordinates; null after touchUp until the next touch down.
     */
    private Path path;
    private float lastX;
    private float lastY;
    private int viewWidth, viewHeight;

    public ScrawlView(Context context) {
        super(context);
        scale = 0;
        offsetX = 0;
        offsetY = 0;
        init();
    }

    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = 0;
        offsetX = 0;
        offsetY = 0;
        init();
    }

    public ScrawlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scale = 0;
        offsetX = 0;
        offsetY = 0;
        init();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setColor(int color) {
        strokePaint.setColor(color);
    }

    public void setPaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    /**
     * 绘图类的初始化
     */
    public void init() {
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void undo() {
        if (sourceBitmap == null) {
            return;
        }
        if (sourceBitmap != null) {
            // A fresh copy of the source drops every stroke, and the scale and translation must be
            // applied again because they belonged to the old Canvas.
            bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            canvas.translate(-offsetX, -offsetY);
            // With three strokes recorded, one call removes the third and redraws the first two;
            // with none, the bitmap is still reset to the source but no redraw is requested.
            if (strokes != null && strokes.size() > 0) {
                strokes.remove(strokes.size() - 1);
                //重新绘制
                for (int i = 0; i < strokes.size(); i++) {
                    Stroke stroke = strokes.get(i);
                    canvas.drawPath(stroke.path, stroke.paint);
                }
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (sourceBitmap == null || viewWidth == 0 || viewHeight == 0)
            return;
        // The larger ratio is used so the whole image fits inside the view at its own aspect
        // ratio. Example: a 2000x1000 bitmap in a 500x500 view gives ratios 4 and 2, so scale 4, a
        // 500x250 image, x 0 and y 125.
        float scaleX = sourceBitmap.getWidth() / (float) viewWidth;
        float scaleY = sourceBitmap.getHeight() / (float) viewHeight;
        float scale = scaleX >= scaleY ? scaleX : scaleY;
        int width = (int) (sourceBitmap.getWidth() / scale);
        int height = (int) (sourceBitmap.getHeight() / scale);
        int x = (viewWidth - width) / 2;
        int y = (viewHeight - height) / 2;
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                new Rect(x, y, width + x, height + y), bitmapPaint);
        // Clipping to the image rectangle keeps the live stroke from showing over the empty
        // margins.
        canvas.clipRect(new Rect(x, y, width + x, height + y));
        if (path != null && strokePaint != null) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //初始化bitmap
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (sourceBitmap == null || viewWidth == 0 || viewHeight == 0)
            return;
        bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        float scaleX = sourceBitmap.getWidth() / (float) viewWidth;
        float scaleY = sourceBitmap.getHeight() / (float) viewHeight;
        // Same fit as in onDraw, but kept in the fields so undo and the touch path share it.
        this.scale = scaleX >= scaleY ? scaleX : scaleY;
        int width = (int) (sourceBitmap.getWidth() / scale);
        int height = (int) (sourceBitmap.getHeight() / scale);
        offsetX = (viewWidth - width) / 2;
        offsetY = (viewHeight - height) / 2;
        // Together these map a view point p to (p - offset) * scale in the bitmap; with scale 4
        // and offsetY 125, a touch at view y 200 lands on bitmap row 300.
        canvas.scale(scale, scale);
        canvas.translate(-offsetX, -offsetY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates stay in view pixels; the canvas transform converts them only when the path
        // is drawn into the bitmap.
        float x = event.getX();
        float y = event.getY();
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    invalidate();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        // Returning true for every action keeps the later move and up events of the gesture coming
        // to this view.
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // viewWidth and viewHeight are set only by onDraw and onSizeChanged, so before layout the
        // copy and transform are left to onSizeChanged.
        if (viewWidth == 0 || viewHeight == 0)
            return;
        this.bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(this.bitmap);
        float scaleX = sourceBitmap.getWidth() / (float) viewWidth;
        float scaleY = sourceBitmap.getHeight() / (float) viewHeight;
        this.scale = scaleX >= scaleY ? scaleX : scaleY;
        int width = (int) (sourceBitmap.getWidth() / scale);
        int height = (int) (sourceBitmap.getHeight() / scale);
        offsetX = (viewWidth - width) / 2;
        offsetY = (viewHeight - height) / 2;
        canvas.scale(scale, scale);
        canvas.translate(-offsetX, -offsetY);
        postInvalidate();
    }

    private void touchDown(float x, float y) throws Exception{
        // With no canvas there is no bitmap yet, so touches before an image is set draw nothing.
        if(canvas == null){
            return;
        }
        path = new Path();
        currentStroke = new Stroke();
        currentStroke.path = path;
        currentStroke.paint = new Paint(strokePaint);
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void touchMove(float x, float y) throws Exception{
        if(canvas == null){
            return;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The last accepted point becomes the control point and the midpoint to the new point
            // becomes the end, which smooths the line between samples.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void touchUp() throws Exception{
        if(canvas == null) {
            return;
        }
        // Extends the path from the last midpoint to the last accepted point so the stroke ends
        // where the finger was last tracked.
        path.lineTo(lastX, lastY);
        //书写过程中不断的调用onDraw,直到手指离开屏幕后才绘制结果
        canvas.drawPath(path, strokePaint);
        // The stroke is recorded only after it is drawn into the bitmap, and clearing path stops
        // onDraw from painting it a second time over the view.
        strokes.add(currentStroke);
        path = null;
    }
}
