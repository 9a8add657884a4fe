/*
 * Custom view that draws one page bitmap scaled to its own bounds, choosing the source region from
 * location: the whole bitmap for NORMAL and TOP, and the left or right half for LEFT and RIGHT.
 * setBitmap stores the bitmap and schedules a redraw, and draw sets load to true once it has drawn
 * a bitmap that is not recycled. topY, bottomY, uri and wh are only stored and returned here.
 */
package com.soltetia.cartoon.common.view.read.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.common.utils.PerfTrace;

public class VerticalBitmapView extends View {

    private Paint paint;
    private Bitmap bitmap;
    private Bitmap cachedBitmap;

    private String uri = "";
    private ReadLocationType location = ReadLocationType.NORMAL;
    private boolean load = false;
    private int topY = 0;
    private int bottomY = 0;
    private int wh = -1;

    public VerticalBitmapView(Context context) {
        super(context);
        initPaint();
    }
    @TargetApi(21)
    public VerticalBitmapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VerticalBitmapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the source rectangle that starts at (position, space) and is size wide and length
     * tall into a destination built from left, top, right and bottom. draw passes 0, 0 and the
     * view size, so the section is stretched over the whole view.
     */
    private void drawSection(Canvas canvas, Bitmap bitmap, int left, int top, int right, int bottom, int position, int space, int size, int length) {
        canvas.drawBitmap(bitmap,
                new Rect(position, space, position + size, space + length),
                new Rect(left, top, left + right, left + bottom), paint);
    }

    /**
     * Filtering smooths the bitmap when it is scaled to the view size.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A recycled bitmap cannot be drawn, so it is skipped and load keeps its previous value.
        if (bitmap != null && !bitmap.isRecycled()) {
            PerfTrace.begin("draw");
            load = true;
            int space = 0;
            int width = bitmap.getWidth();
            int length = bitmap.getHeight();
            int position = 0;

            // Example for an 800x1200 bitmap: RIGHT halves the width to 400 and starts at x 400,
            // so the source (400,0,800,1200) fills the view. NORMAL first draws the bitmap
            // unscaled at the origin; every case then reaches drawSection.
            switch (location) {
                case NORMAL:
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    break;
                case TOP:
                    break;
                case LEFT:
                    width /= 2;
                    break;
                case RIGHT:
                    width /= 2;
                    position = width;
                    break;
            }
            drawSection(canvas, bitmap,
                    0, 0, getWidth(), getHeight(),
                    position, space, width, length);
        }
        PerfTrace.end("draw");
    }

    /**
     * A null bitmap clears load at once, while a non-null one only sets load on the next draw.
     * postInvalidate lets this be called off the UI thread.
     */
    public void setBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            load = false;
        }
        this.bitmap = bitmap;
        postInvalidate();
    }

    public boolean isLoad() {
        return load;
    }

    public int getBottomY() {
        return bottomY;
    }

    public ReadLocationType getLocation() {
        return location;
    }

    public int getTopY() {
        return topY;
    }

    public String getUri() {
        return uri;
    }

    public int getWh() {
        return wh;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void setLocation(ReadLocationType location) {
        this.location = location;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWh(int wh) {
        this.wh = wh;
    }

}
