/*
 * Fresco image view that zooms and pans by drawing through its own Matrix. onTouchEvent passes
 * each event to a ScaleGestureDetector and a GestureDetector, and their callbacks change transform
 * by scaling about a focus point or by translating. After each change, checkBounds works out where
 * the fitted image now lies and shifts the matrix so a zoomed image keeps its edges on the view's
 * edges and a smaller one stays centred. onDraw applies the matrix to the canvas before Fresco's
 * normal drawing. update must be given the decoded size whenever the image changes; without it the
 * bounds fall back to the whole view.
 */
package com.soltetia.cartoon.common.view.custom.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的 Fresco 图片：双指缩放、双击放大/还原、放大后拖动，单击回调 OnViewTapListener。
 */
public class PhotoDraweeView extends SimpleDraweeView {

    /**
     * Scale range for pinching: 1 is the fitted image; double tap jumps to MID_SCALE; pinching is
     * clamped to MAX_SCALE.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * Only ever scaled with equal x and y factors, so MSCALE_X alone gives the zoom level.
     */
    private final Matrix transform = new Matrix();
    /**
     * Reused buffer for getScale, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();
    /**
     * -1 means the decoded size is unknown; checkBounds then treats the whole view as the image
     * area.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    private OnViewTapListener viewTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 0.01 margin absorbs float error, so a zoom that landed at 1.9999 still
                // counts as already at MID_SCALE and the next double tap resets instead of zooming
                // again.
                if (getScale() < MID_SCALE - 0.01f) {
                    zoomTo(MID_SCALE, e.getX(), e.getY());
                } else {
                    // Reset returns to scale 1 with no offset, which is the fitted, centred image.
                    transform.reset();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size the drag is not consumed, so the view does not move and the event
                // can go to the parent.
                if (getScale() <= MIN_SCALE) {
                    return false;
                }
                transform.postTranslate(-distanceX, -distanceY);
                checkBounds();
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current scale and is clamped, e.g. 2.8 × 1.2 =
                // 3.36 becomes 3, and 1.1 × 0.8 = 0.88 becomes 1.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * 图片解码后的大小，图片换了之后调用，缩放复位
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        transform.reset();
        invalidate();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public float getScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float target, float focusX, float focusY) {
        // zoomTo takes an absolute scale but postScale is relative, so the target is divided by
        // the current scale: at 1.5 with a target of 2 the factor is 1.333.
        float factor = target / getScale();
        transform.postScale(factor, factor, focusX, focusY);
        checkBounds();
        invalidate();
    }

    /**
     * 放大后不让图片边缘离开控件边缘
     */
    private void checkBounds() {
        int width = getWidth();
        int height = getHeight();
        if (imageWidth > 0 && imageHeight > 0) {
            // 图片按适应控件居中显示时所占的区域
            float fit = Math.min((float) width / imageWidth, (float) height / imageHeight);
            float shownWidth = imageWidth * fit;
            float shownHeight = imageHeight * fit;
            bounds.set((width - shownWidth) / 2f, (height - shownHeight) / 2f,
                    (width + shownWidth) / 2f, (height + shownHeight) / 2f);
        } else {
            bounds.set(0, 0, width, height);
        }
        // Maps the untransformed image rectangle to where it is drawn now, at the current zoom and
        // offset.
        transform.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // On each axis, content no wider than the view is centred; otherwise a gap at either side
        // is closed by moving that edge back to the view edge.
        if (bounds.width() <= width) {
            dx = width / 2f - bounds.centerX();
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < width) {
            dx = width - bounds.right;
        }
        if (bounds.height() <= height) {
            dy = height / 2f - bounds.centerY();
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < height) {
            dy = height - bounds.bottom;
        }
        transform.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first; gestureDetector is called before the OR, so it still sees
        // every event even when scaling already handled it.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null) {
            // 放大时由图片自己处理拖动，不让外层翻页
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // The view's own handling (clicks, Fresco) runs only when neither detector used the event.
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save/restore pair limits the matrix to this view's image drawing.
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
