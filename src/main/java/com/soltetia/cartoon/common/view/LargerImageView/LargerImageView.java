/*
 * Shows one bitmap, possibly much taller than the screen, as horizontal strips of at most
 * TILE_HEIGHT pixels, each drawn scaled at translateX/translateY. setImage cuts the strips. Once
 * the view has a width, onImageReady picks the first scale: either fit to width at the top of the
 * image, or a scale requested earlier through setScaleAndCenter. Drag, fling and pinch gestures
 * change scale and translation. Every change passes through clampTranslation, so the image never
 * leaves a gap at an edge it could fill. onReady and onImageLoaded fire once per image, after both
 * an image and a view size exist.
 */
package com.soltetia.cartoon.common.view.LargerImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * 显示高度超过屏幕的长图：图片按不超过 TILE_HEIGHT 的横条切块绘制（避免单张纹理过大），
 * 可拖动、惯性滚动、双指缩放，单击触发点击事件。
 */
public class LargerImageView extends View {

    /** 每块的最大高度（像素） */
    private static final int TILE_HEIGHT = 2048;
    /** 最大放大到适应宽度的 3 倍 */
    private static final float MAX_SCALE_FACTOR = 3f;

    /**
     * tiles and tileTops are parallel lists: tileTops.get(i) is the y of tile i in image pixels,
     * so tile 1 of a 5000-pixel-high image starts at 2048.
     */
    private final ArrayList<Bitmap> tiles = new ArrayList<>();
    private final ArrayList<Integer> tileTops = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private int imageWidth;
    private int imageHeight;

    /**
     * A scale of 0 means none has been chosen for the current image yet; onDraw then draws
     * nothing, and onImageReady picks the fit scale.
     */
    private float scale = 0f;
    /** 图片左上角在控件中的位置 */
    private float translateX;
    private float translateY;
    /**
     * Holds a request from setScaleAndCenter made before the view or the image had a width;
     * onImageReady applies it and then clears it.
     */
    private Float pendingScale;
    private PointF pendingCenter;
    /**
     * Set once the listener has been told about the current image; setImage clears it so that the
     * next image is announced again.
     */
    private boolean ready = false;

    private OnImageEventListener imageEventListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OverScroller scroller;

    public LargerImageView(Context context) {
        super(context);
        init(context);
    }

    public LargerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the finger takes over at the current
                // position.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX/Y is the finger movement since the last event with its sign reversed,
                // so subtracting it moves the image along with the finger.
                translateX -= distanceX;
                translateY -= distanceY;
                clampTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling is bounded by 0 and by the offset that puts the image's right or
                // bottom edge at the view edge. For a 1080-wide view and an image 2160 wide at the
                // current scale, minX is -1080. When the image is smaller than the view, both
                // bounds are 0.
                float minX = Math.min(0, getWidth() - imageWidth * scale);
                float minY = Math.min(0, getHeight() - imageHeight * scale);
                scroller.fling((int) translateX, (int) translateY, (int) velocityX, (int) velocityY,
                        (int) minX, 0, (int) minY, 0);
                // computeScroll reads the scroller's position on each animation frame that
                // follows.
                postInvalidateOnAnimation();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float fit = fitScale();
                // The new scale stays between the fit-to-width scale and MAX_SCALE_FACTOR times
                // it. With a 1080-wide view and a 720-wide image, fit is 1.5, so the range is 1.5
                // to 4.5.
                float newScale = Math.max(fit, Math.min(scale * detector.getScaleFactor(), fit * MAX_SCALE_FACTOR));
                float factor = newScale / scale;
                // Keeps the image point under the pinch focus fixed by multiplying the distance
                // from the focus to the image corner by the same factor as the scale.
                translateX = detector.getFocusX() - (detector.getFocusX() - translateX) * factor;
                translateY = detector.getFocusY() - (detector.getFocusY() - translateY) * factor;
                scale = newScale;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    /**
     * 设置要显示的图片
     */
    public void setImage(LargeImageUtils source) {
        // Strips cut from the previous image are recycled before the new image is split.
        recycleTiles();
        Bitmap bitmap = source.getBitmap();
        ready = false;
        try {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // An image no taller than one strip is drawn from the caller's bitmap itself. Taller
            // images get copied strips, with the last one shorter: 5000 pixels gives strips of
            // 2048, 2048 and 904 at tops 0, 2048 and 4096.
            if (imageHeight <= TILE_HEIGHT) {
                tiles.add(bitmap);
                tileTops.add(0);
            } else {
                for (int top = 0; top < imageHeight; top += TILE_HEIGHT) {
                    int height = Math.min(TILE_HEIGHT, imageHeight - top);
                    tiles.add(Bitmap.createBitmap(bitmap, 0, top, imageWidth, height));
                    tileTops.add(top);
                }
            }
        } catch (RuntimeException | OutOfMemoryError e) {
            // If cutting a strip fails, for example by running out of memory, the strips made so
            // far are dropped. The failure goes to onImageLoadError, with an Error wrapped so the
            // listener always receives an Exception.
            recycleTiles();
            if (imageEventListener != null) {
                imageEventListener.onImageLoadError(e instanceof Exception ? (Exception) e : new RuntimeException(e));
            }
            return;
        }
        // Resetting the scale makes onImageReady choose a scale again for the new image.
        scale = 0f;
        // Before the first layout the width is 0; in that case onSizeChanged calls onImageReady
        // later instead.
        if (getWidth() > 0) {
            onImageReady();
        }
        invalidate();
    }

    /**
     * 设置缩放比例，并让图片上的 center 点（图片坐标）尽量位于控件中心
     */
    public void setScaleAndCenter(float scale, PointF center) {
        // Computing the translation needs both the view width and an image size; otherwise the
        // request waits for onImageReady.
        if (getWidth() > 0 && imageWidth > 0) {
            applyScaleAndCenter(scale, center);
        } else {
            pendingScale = scale;
            pendingCenter = center;
        }
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.imageEventListener = listener;
    }

    private void applyScaleAndCenter(float newScale, PointF center) {
        // A scale of 0 or less means fit to width. The translation puts image point (cx, cy) at
        // the view centre before clamping; a null center means the image centre.
        this.scale = newScale > 0 ? newScale : fitScale();
        float cx = center == null ? imageWidth / 2f : center.x;
        float cy = center == null ? imageHeight / 2f : center.y;
        translateX = getWidth() / 2f - cx * this.scale;
        translateY = getHeight() / 2f - cy * this.scale;
        clampTranslation();
        invalidate();
    }

    private float fitScale() {
        // The fit scale makes the image width equal the view width; it is 1 while either width is
        // unknown.
        return imageWidth > 0 && getWidth() > 0 ? (float) getWidth() / imageWidth : 1f;
    }

    private void onImageReady() {
        if (pendingScale != null) {
            applyScaleAndCenter(pendingScale, pendingCenter);
            pendingScale = null;
            pendingCenter = null;
        } else if (scale <= 0f) {
            // The default view of a new image is fit to width with the top edge at the top:
            // centring on y 0 gives a positive offset, which clampTranslation turns into 0.
            applyScaleAndCenter(fitScale(), new PointF(imageWidth / 2f, 0));
        }
        // onSizeChanged calls this on every resize, but this flag limits onReady and onImageLoaded
        // to the first call after setImage.
        if (!ready) {
            ready = true;
            if (imageEventListener != null) {
                imageEventListener.onReady();
                imageEventListener.onImageLoaded();
            }
        }
    }

    /**
     * An axis on which the scaled image fits inside the view is centred. Otherwise the offset
     * stays between the view size minus the content size and 0, so no blank edge shows: with a
     * view height of 1920 and content of 6000, translateY is kept in [-4080, 0].
     */
    private void clampTranslation() {
        float contentWidth = imageWidth * scale;
        float contentHeight = imageHeight * scale;
        if (contentWidth <= getWidth()) {
            translateX = (getWidth() - contentWidth) / 2f;
        } else {
            translateX = Math.max(getWidth() - contentWidth, Math.min(0, translateX));
        }
        if (contentHeight <= getHeight()) {
            translateY = (getHeight() - contentHeight) / 2f;
        } else {
            translateY = Math.max(getHeight() - contentHeight, Math.min(0, translateY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize keeps the current scale unless none has been chosen yet, and re-clamps the
        // offsets for the new size.
        if (!tiles.isEmpty() && w > 0) {
            onImageReady();
            clampTranslation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image the view behaves like a plain View, so clicks still work.
        if (tiles.isEmpty()) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // Both detectors see every event; the gesture detector is called even when the scale
        // detector already handled the event.
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null) {
            // 图片能滚动时不让外层（如翻页控件）抢走手势
            boolean scrollable = imageHeight * scale > getHeight() + 1 || imageWidth * scale > getWidth() + 1;
            // The one-pixel margin keeps rounding at the fit scale from counting as scrollable. On
            // ACTION_UP the parent is allowed to intercept again.
            getParent().requestDisallowInterceptTouchEvent(scrollable && event.getAction() != MotionEvent.ACTION_UP);
        }
        // Falls back to View's own handling when neither detector consumed the event.
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while a fling runs; each frame copies the scroller's
        // position, clamps it and asks for the next frame.
        if (scroller.computeScrollOffset()) {
            translateX = scroller.getCurrX();
            translateY = scroller.getCurrY();
            clampTranslation();
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tiles.isEmpty() || scale <= 0f) {
            return;
        }
        for (int i = 0; i < tiles.size(); i++) {
            Bitmap tile = tiles.get(i);
            if (tile.isRecycled()) {
                continue;
            }
            // Tile i is drawn at its image top times the scale, below translateY; strips lying
            // wholly above or below the view are skipped.
            float top = translateY + tileTops.get(i) * scale;
            float bottom = top + tile.getHeight() * scale;
            if (bottom < 0 || top > getHeight()) {
                continue;
            }
            // The whole strip is the source and is stretched to its scaled size; every strip is as
            // wide as the image.
            src.set(0, 0, tile.getWidth(), tile.getHeight());
            dst.set(translateX, top, translateX + tile.getWidth() * scale, bottom);
            canvas.drawBitmap(tile, src, dst, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a fling so that computeScroll no longer requests frames for a detached view.
        scroller.forceFinished(true);
    }

    private void recycleTiles() {
        // 只回收自己切出的块；不足一块时用的是调用方的位图，不在这里回收
        if (tiles.size() > 1) {
            for (Bitmap tile : tiles) {
                if (!tile.isRecycled()) {
                    tile.recycle();
                }
            }
        }
        // Both lists are emptied even when the single tile is the caller's bitmap and so was not
        // recycled.
        tiles.clear();
        tileTops.clear();
    }

    /**
     * 图片加载过程的事件
     */
    public interface OnImageEventListener {
        /** 已知图片大小、可以显示 */
        void onReady();

        /** 图片已经显示 */
        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        /**
         * Called by setImage when splitting the image fails.
         */
        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);
    }
}
