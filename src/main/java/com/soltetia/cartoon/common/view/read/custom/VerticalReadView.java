package com.soltetia.cartoon.common.view.read.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.brinotor.http.util.HttpLogger;
import com.mangax.pay.R;

import uk.co.senab.photoview.Compat;
import uk.co.senab.photoview.gestures.OnGestureListener;
import uk.co.senab.photoview.gestures.VersionedGestureDetector;
import uk.co.senab.photoview.scrollerproxy.ScrollerProxy;

public class VerticalReadView extends LinearLayout implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    // 刷新速度设置;
    private static final int SHORT_DELAY = 20;
    /**
     * The delay before the position tracker runs after a bounds change: 20 ms on larger screens,
     * 80 otherwise. PositionTracker also reads it to choose preload sizes.
     */
    private static int scrollDelay = 80;
    static final int MODE_NONE = -1;
    static final int MODE_START = 0;
    static final int MODE_DOWN = 1;
    static final int MODE_UP = 2;
    /**
     * The default scale for the minimum zoom level. (Original image size)
     */
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    /**
     * The default scale for the medium zoom level.
     */
    public static final float DEFAULT_MEDIUM_SCALE = 1.75f;
    /**
     * The default scale for the maximum zoom level. (Three times the original
     * size)
     */
    public static final float DEFAULT_MAX_SCALE = 3.0f;
    /** Default Animation Duration. */
    public static final int DEFAULT_ANIM_DURATION = 200;
    final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    int animDuration = DEFAULT_ANIM_DURATION;
    private boolean horizontal;
    /** The matrix to display this view. */
    private Matrix displayMatrix = new Matrix();
    /** The scroller of this view. */
    private FlingRunner flingRunner;
    /** The height of the drawable. */
    private int drawableHeight = 0;
    /** The width of the drawable. */
    private int drawableWidth = 0;
    /**
     * The offset from the upper left corner to scroll to when scrolling to a
     * certain item.
     */
    private float scrollOffset = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /** The base distance scrolled per auto-scroll step. */
    private float pxPerMs = 0;
    private boolean autoScrolling = false;
    /** Whether a touch is in progress. */
    private boolean touching = false;
    /** The distance moved by the step scroller. */
    private float flingLimit = 0;
    /**
     * Page heights in px, keyed by child index. An absent key means one screen height.
     */
    private SparseIntArray pageHeights = new SparseIntArray();
    private boolean scrolling = false;
    private boolean scrollingUp = false;
    private boolean rotated = false;
    private boolean jumping = false;
    private int pendingPosition = -1;
    private GestureDetectorCompat gestureDetector;
    private AutoScroller autoScroller;
    protected PositionTracker positionTracker;
    private uk.co.senab.photoview.gestures.GestureDetector attacher;
    private onCurItemListener itemListener;
    private ResetFlagRunner resetFlagRunner;
    Runnable relayoutRunner = new Runnable() {
        @Override
        public void run() {
            invalidateSuper();
        }
    };
    /** The minimum allowed scale. */
    private float minScale = DEFAULT_MIN_SCALE;
    /** The medium allowed scale. */
    private float mediumScale = DEFAULT_MEDIUM_SCALE;
    /** The maximum allowed scale. */
    private float maxScale = DEFAULT_MAX_SCALE;
    /**
     * The matrix containing the initial scaling. Without this, the scale is 1.0
     * at the smallest dimension filling the whole view.
     */
    private final Matrix baseMatrix = new Matrix();
    /** A temporarily allocated matrix */
    private final Matrix tempMatrix = new Matrix();
    /**
     * The matrix containing the changes caused by user interaction, stuff like
     * translation, zoom and rotation.
     */
    private final Matrix userMatrix = new Matrix();
    /** A temporarily allocated RectF */
    private final RectF tempRect = new RectF();
    /** A temporarily allocated float array with 9 elements */
    private final float[] matrixValues = new float[9];
    /**
     * Starts true. cancel and a finished scroller set it to false.
     */
    private boolean flinging = true;
    boolean pageSwitching = false;

    public VerticalReadView(Context context) {
        super(context);
        init();
    }

    public VerticalReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Apply a Matrix to a RectF and return the result.
     *
     * @param matrix - Matrix to apply
     * @return RectF with matrix applied
     */
    private RectF mapRectToView(Matrix matrix) {
        // The result is the shared tempRect, overwritten by the next call. Callers of
        // getDisplayRect must copy it if they want to keep it.
        tempRect.set(0, 0, getWidth(), getWidth());
        matrix.mapRect(tempRect);
        return tempRect;
    }

    /**
     * Helper method for getting the values of a matrix
     *
     * @param matrix - The matrix to get values for
     * @param whichValue - The value to return. Must be one of
     *            Matrix#getValues(float[])
     * @return The specified value from the matrix
     */
    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * Initialize the gesture handling and the scrollers.
     */
    private void init() {
        touching = false;
        autoScrolling = false;
        resetFlagRunner = new ResetFlagRunner();
        screenWidth = ManhuarenApplication.getScreenWidth();
        screenHeight = ManhuarenApplication.getScreenHeight();
        // A page step is two thirds of the screen, negative so that it moves the content up. With
        // a screenHeight of 1920 the target is -1280. StepScroller moves in 50 px steps and stops
        // after 26 steps (1300 px).
        flingLimit = (float) -screenHeight * .6666667f;
        // This must run before AutoScroller is built below, because its distance field is computed
        // from pxPerMs at construction. For example, 1920 px gives 1.92 px per run at speed 1.
        pxPerMs = (float) screenHeight / 1000f;
        attacher = VersionedGestureDetector.newInstance(getContext(), this);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                if (null != itemListener && null != positionTracker) {
                    int x = (int) e.getX();
                    // Converts touch y to content coordinates by adding the scrolled offset and
                    // dividing by the scale. x is passed unchanged.
                    int y = (int) ((e.getY() + positionTracker.getOffset()) / positionTracker.getScaleFactor());
                    int position = getChildIndexAt(x, y, null);
                    itemListener.onLongPress(onCurItemListener.TOUCH_MODE.TOUCH_LONG, position);
                }

            }

        });
        gestureDetector.setOnDoubleTapListener(new ReadViewDoubleTapListener(this));
        autoScroller = new AutoScroller();
        positionTracker = new PositionTracker();
        final RectF rect = new RectF(0, 0, getWidth(), getHeight());
        this.displayMatrix.mapRect(rect);
        this.setOnTouchListener(this);
    }

    /**
     * Reset the user matrix and reapply the bounds.
     */
    private void resetUserMatrix() {
        userMatrix.reset();
        setmMatrix(getDrawMatrix());
        adjustMatrixBounds(true);
    }

    /**
     * Updates the matrix, keeping the content scaled-to-fit and centered.
     */
    private void updateBaseMatrix() {

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final int drawableWidth = this.drawableWidth;
        final int drawableHeight = this.drawableHeight;

        // Clear before we start
        baseMatrix.reset();

        final RectF mTempSrc = new RectF(0, 0, drawableWidth, drawableHeight);

        final RectF mTempDst = new RectF(0, 0, viewWidth, viewHeight);

        // Set source as scale to fit
        final Matrix.ScaleToFit scaleType = Matrix.ScaleToFit.FILL;
        // Now lets set the base matrix, using our decided scale type.
        baseMatrix.setRectToRect(mTempSrc, mTempDst, scaleType);

        // A new base fit discards the user's zoom and pan.
        resetUserMatrix();
    }

    /**
     * Cancel the flinging.
     */
    private void cancelFling() {
        if (null != flingRunner) {
            flingRunner.cancel();
            flingRunner = null;
        }
    }

    /**
     * Clamps the user translation so the content stays on screen. While a touch or scroll is
     * active it also fires the top and page callbacks. It then records offset and scale for
     * position tracking. With delay true the tracker is rescheduled after scrollDelay; with false
     * it is not posted here.
     */
    private boolean adjustMatrixBounds(boolean delay) {

        RectF rect = mapRectToView(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float deltaX = 0, deltaY = 0;
        float startWidth = rect.width();
        int viewWidth = getWidth();
        // Content scale relative to the unscaled width. For example, a drawn width of 2160 over a
        // drawableWidth of 1080 gives 2, so a 10000 px strip maps to a bitmapHeight of 20000.
        float contentScale = 1f * startWidth / drawableWidth;
        int bitmapHeight = (int) (drawableHeight * contentScale);
        // Vertical bounds only apply when the content fills the view width
        if (!(startWidth < viewWidth)) {
            // A top edge pulled below the view top is snapped back. The reach-top callback needs
            // content taller than one screen and at least 50 px of overscroll.
            if (rect.top > 0) {
                deltaY = -rect.top;
                if (drawableHeight > screenHeight && scrolling && rect.top >= 50) { // 顶部时调用interface
                    itemListener.onScrollReachTop();
                }
            } else if (rect.top + bitmapHeight <= screenHeight) {
                // If the bottom edge is above the screen bottom, the content is shifted down so
                // the two align. Which page check runs then depends on how far the content is
                // scrolled and whether it is shorter than a screen.
                deltaY = (screenHeight - (rect.top + bitmapHeight));
                if (-rect.top > screenHeight && scrolling) {
                    itemListener.checkPage(scrollingUp);
                } else if (bitmapHeight < screenHeight && scrolling) {
                    if (itemListener.checkPage(false)) {
                        itemListener.onScrollReachTop();
                    }
                } else if (bitmapHeight - rect.top >= screenHeight + 10) { //10偏距
                    itemListener.checkPage(scrollingUp);
                }
            }
        }
        if (startWidth <= viewWidth) {
            // Half a screen below the visible top. This is added to the pivot y when zooming back
            // to minScale on release.
            scrollOffset = -rect.top + screenHeight / 2;
        }
        if (startWidth <= viewWidth) {
            // Narrower content is centred horizontally. Wider content is kept flush with both
            // edges.
            deltaX = (viewWidth - startWidth) / 2f - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        userMatrix.postTranslate(deltaX, deltaY);
        setmMatrix(getDrawMatrix());
        positionTracker.setScaleFactor(contentScale);
        // The offset is in scaled pixels. PositionTracker divides it by scaleFactor to get child
        // coordinates. rect was mapped before the translation above, so deltaY is added back.
        positionTracker.setOffset((int) -(rect.top + deltaY));
        if (delay) {
            // Removing before posting means repeated adjustments leave only one pending tracker
            // run.
            removeCallbacks(positionTracker);
            postDelayed(positionTracker, scrollDelay);
        }

        return true;
    }

    /**
     * 记录顶部空白高度.
     */
    public void addTopSpace() {
        float height = getContext().getResources().getDimension(R.dimen.space_45);
        pageHeights.put(0, (int) height);
    }

    /**
     * 最后加一页空白.
     */
    public void addBottomSpace() {
        float height = getContext().getResources().getDimension(R.dimen.space_45);
        // Shifts the content up by the space height only while the offset is still smaller than
        // it.
        if (positionTracker.offset < height) {
            userMatrix.postTranslate(0, -height);
            positionTracker.setOffset(height);
        }
        setPageHeight(0, (int) height);
        updateMatrix();
    }

    public void scrollToPositionLater(final int position) {
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                jumping = true;
                pendingPosition = position;
                scrollToItem(position);
            }
        });

    }

    /**
     * Scroll to a certain item position. Note: If the target position is not
     * yet displayed on screen, this method only scrolls as much as possible.
     *
     * @param position - index in this view to scroll to
     */
    public void scrollToItem(int position) {
        if (null != itemListener) {
            int childCount = this.getChildCount();
            // Clamps the position into 0..childCount-1. With no children, the guard below skips.
            if (position <= 0) {
                position = 0;
            } else if (position >= childCount) {
                position = childCount - 1;
            }
            if (position >= 0 && childCount > 0) { // May happen if scrollToItem gets called while this view is not
                // yet visible
                final int targetPosition = position;
                // Posted so that the children have been laid out. If the child is still absent at
                // that point, nothing moves.
                post(new Runnable() {
                    @Override
                    public void run() {
                        pageSwitching = true;
                        if (getChildAt(targetPosition) != null) {
                            int offset = getChildAt(targetPosition).getTop();
                            // Translates by the difference between the tracked offset and the
                            // child top. pageSwitching stays true while a fling runs, so the fling
                            // does not overwrite the new offset.
                            float diff = positionTracker.offset - offset;
                            userMatrix.postTranslate(0, diff);
                            positionTracker.setOffset(diff);
                            setmMatrix(getDrawMatrix());
                            adjustMatrixBounds(true);
                            if (!flinging) {
                                pageSwitching = false;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Helper method to do a hit test and return the index of the view that was
     * hit.
     *
     * @param x
     * @param y
     * @param hitTestPoint - Array that will be set to the coordinate within the
     *            hit view
     * @return The index of the view that was hit or 0
     */
    protected int getChildIndexAt(int x, int y, int[] hitTestPoint) {
        Rect rect = new Rect();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) { // hit
                if (hitTestPoint != null) {
                    hitTestPoint[0] = x - rect.left;
                    hitTestPoint[1] = y - rect.top;
                }
                return i;
            }
        }
        return 0;
    }

    public void refreshMatrix() {

        adjustMatrixBounds(false);
        invalidate();
    }

    /**
     * Moves the height stored after the offset to id + offset and stores the
     * given height after the offset.
     *
     * @param height - height to set
     */
    public void updateHeightAt(int id, int offset, int height) {
        // Moves the height at offset+1 to id+offset, then writes the new height at offset+1. For
        // example, id 3 and offset 0 copy key 1 to key 3. A missing key counts as screenHeight.
        pageHeights.put(id + offset, pageHeights.get(offset + 1, screenHeight));
        pageHeights.put(offset + 1, height);
    }

    public void setPageHeight(int offset, int height) {
        // Only a changed height reschedules position tracking.
        if (height != pageHeights.get(offset, screenHeight)) {
            pageHeights.put(offset, height);
            adjustMatrixBounds(true);
        } else {
            adjustMatrixBounds(false);
        }
    }

    public void putPageHeight(int position, int height) {
        pageHeights.put(position, height);
    }

    /**
     * Set the height of the last page.
     *
     * @param height - Height in pixels to set
     */
    public void setLastPageHeight(int height) {
        pageHeights.put(getChildCount() - 1, height);
    }

    public void pageDown() {
        post(new StepScroller(flingLimit, false));
    }

    public void pageUp() {
        post(new StepScroller(flingLimit, true));
    }

    public void invalidateSuper() {
        super.invalidate();
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    /**
     * Set the scale, with optional animation.
     *
     * @param scale The new scale of the view; ignored when outside the range of
     *            minScale and maxScale.
     * @param focalX Coordinate that should stay in the same position
     * @param focalY Coordinate that should stay in the same position
     * @param animate Whether to animate the scaling
     */
    public void setScaleAt(float scale, float focalX, float focalY, boolean animate) {
        if (scale < this.minScale || scale > this.maxScale) {
            HttpLogger.warn("Scale must be within the range of minScale and maxScale");
            return;
        }
        if (animate) {
            post(new ZoomRunner(getScale(), scale, focalX, focalY));
        } else {
            userMatrix.setScale(scale, scale, focalX, focalY);
            setmMatrix(getDrawMatrix());
            updateMatrix();
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Zooming in is allowed only below maxScale, and zooming out only while above 0.7. Scales
        // between 0.7 and minScale are animated back to minScale on release.
        if ((getScale() < maxScale && scaleFactor > 1f) || (scaleFactor < 1f && getScale() > 0.7f)) {
            itemListener.onScrollStart();
            userMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            updateMatrix();
        }
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Equal values leave the direction unchanged.
        if (velocityY > startY) {
            positionTracker.setDirection(ScrollDirection.DOWM);
        } else if (velocityY < startY) {
            positionTracker.setDirection(ScrollDirection.NORMAL);
        }
        itemListener.onScrollStart();
        flingRunner = new FlingRunner(getContext());
        flingRunner.fling(drawableWidth, drawableHeight, (int) velocityX, (int) velocityY);
        post(flingRunner);
    }

    @Override
    public void onDrag(float distanceX, float distanceY) {

        if (attacher.isScaling()) {
            return;
        }
        // A distanceY above 25 marks upward with scrollingUp false, 10 to 25 is neutral, and below
        // 0 is downward. Values from 0 to 10 leave both the direction and scrollingUp unchanged.
        if (distanceY > 25) {
            scrollingUp = false;
            positionTracker.setDirection(ScrollDirection.UP);
        } else if (distanceY > 10) {
            positionTracker.setDirection(ScrollDirection.NORMAL);
        } else if (distanceY < 0) {
            scrollingUp = true;
            positionTracker.setDirection(ScrollDirection.DOWM);
        }
        itemListener.onScrollStart();
        userMatrix.postTranslate(distanceX, distanceY);
        updateMatrix();
    }

    /**
     * This does the drawing for the view. Subviews have already been drawn at
     * this point.
     * @param canvas The canvas on which this View should be drawn
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.setMatrix(displayMatrix);
        int parentWidth = canvas.getWidth();
        int parentHeight = canvas.getHeight();
        // When the canvas is one screen high, the content height is rebuilt from pageHeights, with
        // absent pages counted as one screen each. For example, three children with only key 0 set
        // to 120 at a screenHeight of 1920 give 3960.
        if (parentHeight == screenHeight || parentHeight == ManhuarenApplication.getScreenHeight()) {
            int totalHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                totalHeight += pageHeights.get(i, screenHeight);
            }
            parentHeight = totalHeight;
        }
        drawableHeight = parentHeight;
        drawableWidth = parentWidth;
        if (rotated) {
            // Rescales the height by the width ratio. The int product is taken before dividing,
            // which keeps precision but must stay below 2^31.
            drawableHeight = parentHeight * parentWidth / screenWidth;
        }
        super.draw(canvas);
    }

    /**
     * Gets the bounds of the content within this view. Top and left
     * potentially return negative values. The width and height might exceed
     * this view's width and height.
     *
     * @return The bounds of the displayed content
     */
    public RectF getDisplayRect() {
        adjustMatrixBounds(true);
        return mapRectToView(getDrawMatrix());
    }

    public Matrix getDisplayMatrix() {
        return new Matrix(getDrawMatrix());
    }

    /**
     * @return the base matrix combined with the user matrix.
     */
    public Matrix getDrawMatrix() {
        // Returns the shared tempMatrix, rebuilt as base then user on every call. setmMatrix
        // stores this same instance, so the display matrix follows every later call.
        // getDisplayMatrix copies it for callers that need a snapshot.
        this.tempMatrix.set(this.baseMatrix);
        this.tempMatrix.postConcat(this.userMatrix);
        return tempMatrix;
    }

    /**
     * @return The current scale as calculated from Matrix values.
     */
    public float getScale() {
        // The scale without rotation is sqrt(scaleX² + skewY²); a plain 2x scale gives 2. Only
        // userMatrix is read, so the base fit scale is not included.
        double scaleX = Math.pow(getMatrixValue(userMatrix, Matrix.MSCALE_X), 2);
        double scaleY = (float) Math.pow(getMatrixValue(userMatrix, Matrix.MSKEW_Y), 2);
        scaleX += scaleY;
        return (float) Math.sqrt(scaleX);
    }

    @Override
    public void onGlobalLayout() {
        updateBaseMatrix();
        adjustMatrixBounds(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        boolean handled = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Immediately stop all momentum on touch
            touching = true;
            scrolling = true;
            if (parent != null) {
                // Stops a scrolling parent from taking over the gesture once a drag starts here.
                parent.requestDisallowInterceptTouchEvent(true);
            } else {
                HttpLogger.warn("onTouch getParent() returned null");
            }
            cancelFling();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touching = false;
            scrollingUp = false;
            removeCallbacks(resetFlagRunner);
            // Clears scrolling 800 ms after release. A later scroll removes the pending reset
            // before posting its own.
            postDelayed(resetFlagRunner, 800);
            startAutoScroll();
            // If pinching went below minScale, animate back to minScale around the content centre.
            if (getScale() < minScale) {
                RectF rect = getDisplayRect();

                if (null != rect) {
                    v.post(new ZoomRunner(getScale(), minScale, rect.centerX(), rect.centerY() + scrollOffset));
                    handled = true;
                }
            }
            break;
        }

        // Every event goes to both detectors, whatever happened earlier. The result is true if any
        // consumer took it.
        if (null != gestureDetector && gestureDetector.onTouchEvent(event)) {
            handled = true;
        }
        if (null != attacher && attacher.onTouchEvent(event)) {
            handled = true;
        }
        if (null != itemListener) {
            itemListener.onTouchEvent(onCurItemListener.TOUCH_MODE.TOUCH);
        }
        return handled;
    }

    @Override
    public void removeAllViews() {
        // Runs before the children are removed, because it reads child tops.
        setItemY(0);
        clearPageHeights();
        super.removeAllViews();
    }

    public void setHorizontalScreen(boolean isHorizontal) {
        horizontal = isHorizontal;
        screenWidth = ManhuarenApplication.getScreenWidth();
        screenHeight = ManhuarenApplication.getScreenHeight();
        rotated = false;
        if (isHorizontal) {
            if (!AppUtils.isLargeScreen(ManhuarenApplication.getInstance()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // If the app reports portrait dimensions in landscape, the two values are swapped
                // so that screenWidth is the long side. rotated, which rescales drawableHeight in
                // draw, is set only on API 24 and up.
                if (screenHeight > screenWidth) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        rotated = true;
                    }
                    int hold = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = hold;
                }
            }
        }
        // scrollDelay is 20 only for screens larger than 480x800 in the current orientation, using
        // strict comparisons. For example, 1080x1920 portrait or 1920x1080 landscape gives 20,
        // while 480x800 gives 80.
        if ((screenWidth > 480 && screenHeight > 800) || isHorizontal) {
            if ((screenHeight > 480 && screenWidth > 800) || !isHorizontal) {
                scrollDelay = SHORT_DELAY;
            } else {
                scrollDelay = 80;
            }
        } else {
            scrollDelay = 80;
        }
        flingLimit = (float) -screenHeight * .6666667f;
    }

    public void setAuto(boolean scrolling) {
        this.autoScrolling = scrolling;
    }

    public void setCurItemListener(onCurItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Scroll so that the item at the given index is at the top of the view.
     *
     * @param index - index to scroll to
     */
    public void setItemY(int index) {
        if (null != itemListener) {
            int count = getChildCount();
            if (index <= 0) {
                index = 0;
            } else if (index >= count) {
                index = count - 1;
            }
            if (index >= 0 && count > 0) {
                int offset = getChildAt(index).getTop() - getPaddingTop();
                // The child top is in unscaled layout pixels, so it is multiplied by scaleFactor
                // before the scaled offset is subtracted. adjustMatrixBounds then replaces the
                // stored offset with -rect.top.
                userMatrix.postTranslate(0, positionTracker.offset - offset * positionTracker.scaleFactor);
                positionTracker.setOffset(offset);
                adjustMatrixBounds(true);
            }
        }
    }

    public void setmMatrix(Matrix mMatrix) {
        this.displayMatrix = mMatrix;
        postInvalidate();
    }

    public Matrix getmMatrix() {
        return displayMatrix;
    }

    public void startAutoScroll() {
        removeCallbacks(autoScroller);
        if (!autoScrolling) {
            return;
        }
        post(autoScroller);
    }

    /**
     * 自动滚动速度
     *
     * @param scrollSpeed
     */
    public void setAutoScrollSpeed(int scrollSpeed) {
        autoScroller.setSpeed(scrollSpeed);
        startAutoScroll();
    }

    /**
     * Auto scrolls the list.
     */
    private class AutoScroller implements Runnable {
        // 控制速度
        private int step = 1;
        /**
         * Evaluated when the instance is built in init, after pxPerMs has been set.
         */
        private float distance = step * pxPerMs;

        public void setSpeed(int scrollSpeed) {
            step = scrollSpeed;
            distance = step * pxPerMs;
        }

        @Override
        public void run() {
            // Returns without reposting. ACTION_UP calls startAutoScroll to resume once the finger
            // lifts.
            if (!autoScrolling || touching) {
                return;
            }
            scrolling = true;
            itemListener.onScrollStart();
            positionTracker.setDirection(ScrollDirection.DOWM);
            // A negative translation moves the content up, so reading advances downward.
            userMatrix.postTranslate(0, -distance);
            Compat.postOnAnimation(VerticalReadView.this, this);
            adjustMatrixBounds(false);

            removeCallbacks(positionTracker);
            post(positionTracker);
            // Keeps scrolling true until 800 ms after the last step, so adjustMatrixBounds keeps
            // firing page callbacks.
            removeCallbacks(resetFlagRunner);
            postDelayed(resetFlagRunner, 800);
        }
    }

    /**
     * Handles flinging.
     */
    private class FlingRunner implements Runnable {
        /** The scroller used for the fling. */
        private final ScrollerProxy scroller;

        private int lastX;
        private int lastY;

        public FlingRunner(Context context) {
            this.scroller = ScrollerProxy.getScroller(context);
        }

        public void cancel() {
            HttpLogger.debug("Cancel Fling");
            flinging = false;
            pageSwitching = false;
            scroller.forceFinished(true);
            adjustMatrixBounds(false);
        }

        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            final RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }

            final int startX = Math.round(-rect.left);
            final int minX, maxX, minY, maxY;

            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }

            final int startY = Math.round(-rect.top);
            // The full scaled content height. The vertical fling range runs from 0 to this value
            // minus one screen. For example, width 2160 over 1080 with height 10000 gives 20000
            // and a maxY of 18080.
            float contentHeight = rect.width() / drawableWidth * drawableHeight;
            if (rect.height() < contentHeight) {
                minY = 0;
                maxY = Math.round(contentHeight - screenHeight);
            } else {
                minY = maxY = startY;
            }

            lastX = startX;
            lastY = startY;

            // If we actually can move, fling the scroller
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                flinging = false;
                pageSwitching = false;
                return; // remaining post that should not be handled
            }
            flinging = true;
            scrolling = true;
            itemListener.onScrollStart();
            final VerticalReadView view = VerticalReadView.this;
            if (view != null && scroller.computeScrollOffset()) {
                final int newX = scroller.getCurrX();
                final int newY = scroller.getCurrY();

                // newX and newY are positions within the range set in fling. Only the change since
                // the last frame is applied to the accumulated user matrix.
                userMatrix.postTranslate(lastX - newX, lastY - newY);
                setmMatrix(getDrawMatrix());
                lastX = newX;
                lastY = newY;
                // Post On animation
                Compat.postOnAnimation(view, this);
                // pageSwitching is set while scrollToItem moves to an item. Skipping the offset
                // update keeps the fling from overwriting the new position.
                if (!pageSwitching) {
                    positionTracker.setOffset(lastY);
                    removeCallbacks(positionTracker);
                    postDelayed(positionTracker, SHORT_DELAY);
                }

                removeCallbacks(resetFlagRunner);
                postDelayed(resetFlagRunner, 800);
            }
        }
    }

    /**
     * Track webtoons position
     */
    protected class PositionTracker implements Runnable {
        private float offset;
        private float scaleFactor;
        private int lastFirst = -1, lastLast = -1;
        private ScrollDirection direction = ScrollDirection.DOWM;

        public PositionTracker() {
            this.scaleFactor = 1;
        }

        protected float getOffset() {
            return offset;
        }

        protected float getScaleFactor() {
            return scaleFactor;
        }

        protected void setOffset(float offset) {
            this.offset = offset;
        }

        public ScrollDirection getDirection() {
            return direction;
        }

        public void setDirection(ScrollDirection direction) {
            this.direction = direction;
        }

        public void setScaleFactor(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }

        @Override
        public void run() {
            if (null != itemListener) {
                int count = getChildCount();
                int totalMem = (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);
                // The window is in child coordinates. Example: offset 3840, scaleFactor 2 and
                // screenHeight 1920 give a top of 1920 - 640 = 1280 (a third of a screen above), a
                // bottom of 2880 and a centre of 2880.
                float bottom = (offset + screenHeight) / scaleFactor;
                float top = offset / scaleFactor;
                top -= screenHeight / 3;
                int centerOffset = (int) (offset / scaleFactor + screenHeight / 2);
                int recentPosition = getChildIndexAt(0, centerOffset, null);
                int startOffset = getChildIndexAt(0, (int) top, null);
                int endOffset = getChildIndexAt(0, (int) bottom, null);
                // getChildIndexAt returns 0 both for a miss and for the first child, so an end
                // index of zero is read as beyond the last child.
                if (endOffset == 0) {
                    endOffset = count - 1;
                }
                int end = 0;
                if (endOffset >= 0 && endOffset < count) {
                    Rect hit = new Rect();
                    getChildAt(endOffset).getHitRect(hit);
                    end = (int) (hit.bottom - bottom); // Negative = bottom of screen is below view bottom
                }
                itemListener.onPageScrolled(startOffset, endOffset, end);
                int first = 0;
                int last = 3;
                // When both indices are 0, the first two children are preloaded.
                if (startOffset <= 0 && endOffset <= 0) {//两者都越界
                    last = 1;
                } else if (startOffset > 0) {
                    if (endOffset <= 0) {//结束越界
                        last = startOffset + 2;
                        // If the start is visible but the end lies beyond the content, the last
                        // four children are taken.
                        first = count - 4;
                    } else {//都在屏幕中，
                        first = startOffset;
                        last = endOffset;
                    }
                }
                // Clamp to the last item
                if (last >= count - 1) {
                    last = count - 1;
                }

                // scrollDelay 80 marks a small screen, as set in setHorizontalScreen. totalMem is
                // the allocated heap in MB and is compared against 0.5 or 0.7 of
                // ManhuarenApplication.memoryClass. Each branch then widens first and last by one
                // or two, depending on direction.
                if (scrollDelay == 80) {
                    if (!(totalMem < ManhuarenApplication.memoryClass * .5)) {
                        if (direction == ScrollDirection.UP) {
                            first -= 1;
                        } else {
                            if (direction != ScrollDirection.DOWM) {
                                first -= 1;
                            }
                            last += 1;
                        }
                    } else {
                        if (direction != ScrollDirection.UP) {
                            if (direction != ScrollDirection.DOWM) {
                                first -= 1;
                            }
                            last += 1;
                        } else {
                            first -= 2;
                        }
                    }
                } else {
                    if (!(totalMem < ManhuarenApplication.memoryClass * .7)) {
                        if (direction == ScrollDirection.UP) {
                            first -= 1;
                        } else {
                            if (direction != ScrollDirection.DOWM) {
                                first -= 1;
                            }
                            last += 1;
                        }
                    } else {
                        if (direction != ScrollDirection.UP) {
                            if (direction == ScrollDirection.DOWM) {
                                last += 2;
                            } else {
                                first -= 2;
                                last += 1;
                            }
                        } else {
                            first -= 2;
                        }
                    }
                }
                //避免重复调用
                if (autoScrolling && lastFirst == first && lastLast == last) {
                    return;
                }
                lastFirst = first;
                lastLast = last;
                // The widening happens after the clamp, so first can be negative and last can
                // reach count. onPreload receives these values as they are.
                itemListener.onPreload(first, recentPosition, last);

            }
        }
    }

    /**
     * Runnable that will reset the scrolling flag.
     */
    private class ResetFlagRunner implements Runnable {
        @Override
        public void run() {
            scrolling = false;
        }
    }

    /**
     * Runnable that scrolls in fixed steps until a target distance is moved.
     */
    class StepScroller implements Runnable {
        private int target = 0;
        private int moved = 0;
        private int stepSize = -50;

        public StepScroller(float finalValue, boolean isForward) {
            // scrolling is set at construction, before the first run. run clears it once |moved|
            // reaches |target|.
            scrolling = true;
            if (isForward) {
                // Forward (pageUp) moves the content down 50 px per run; otherwise it moves up.
                stepSize = 50;
                positionTracker.setDirection(ScrollDirection.UP);
            } else {
                positionTracker.setDirection(ScrollDirection.DOWM);
            }
            this.target = (int) finalValue;
        }

        @Override
        public void run() {
            // Compared by magnitude because the target is negative in both directions.
            if (Math.abs(moved) >= Math.abs(target)) {
                adjustMatrixBounds(true);
                scrolling = false;
                return;
            }
            itemListener.onScrollStart();
            final View view = VerticalReadView.this;
            userMatrix.postTranslate(0, stepSize);
            setmMatrix(getDrawMatrix());
            moved += stepSize;
            adjustMatrixBounds(false);
            Compat.postOnAnimation(view, this);

        }
    }

    private class ZoomRunner implements Runnable {

        private final float startScale;
        private final float endScale;
        private final float pivotX;
        private final float pivotY;
        private final long startTime;

        public ZoomRunner(float startScale, float endScale, float x, float y) {
            this.pivotX = x;
            this.pivotY = y;
            this.startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.endScale = endScale;
        }

        private float getProgress() {
            // Progress is capped at 1 so the last frame reaches endScale exactly.
            float progress = Math.min(1, (System.currentTimeMillis() - startTime) * 1.0F / VerticalReadView.this.animDuration);
            return VerticalReadView.this.interpolator.getInterpolation(progress);
        }

        @Override
        public void run() {
            View view = VerticalReadView.this;
            float progress = getProgress();
            // This is the ratio of the interpolated target to the current scale, so postScale
            // lands on the absolute value. E.g. going from 0.7 to 1.0, half time interpolates to
            // 0.85, giving 0.85 / 0.7 ≈ 1.214.
            float deltaScale = ((startScale + (endScale - startScale) * progress) / getScale());
            userMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);
            setmMatrix(getDrawMatrix());
            // We haven't hit our target scale yet, so post ourselves again
            if (progress < 1F) {
                Compat.postOnAnimation(view, this);
            }
            adjustMatrixBounds(true);
        }

    }

    public void invalidateView() {
        super.invalidate();
    }

    public int getDrawableWidth() {
        return drawableWidth;
    }

    public int getDrawableHeight() {
        return drawableHeight;
    }

    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public float getMediumScale() {
        return mediumScale;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
    }

    /**
     * 更新矩阵边界
     */
    public void updateMatrix() {
        adjustMatrixBounds(true);
    }

    public void clearPageHeights() {
        pageHeights.clear();
    }

    public void resetPageHeights() {
        pageHeights.clear();

    }

    public void setScaleAtCenter(float scale, boolean animate) {
        setScaleAt(scale, this.getRight() / 2, this.getBottom() / 2, animate);
    }

    public void refreshLayout() {
        updateMatrix();
    }

    public onCurItemListener getCurItemListener() {
        return itemListener;
    }

    private enum ScrollDirection {
        UP, NORMAL, DOWM;
    }

    public interface onCurItemListener {
        /**
         * 用于滚动设置页数
         *
         * @param first 图片开头
         * @param last 图片结束
         */
        void onPageScrolled(int first, int last, int offset);

        /**
         * 用于预加载的功能
         *
         * @param prev 前一张图片
         * @param cur 中间图片
         * @param next 后一张图片
         */
        void onPreload(int prev, int cur, int next);

        /**
         * 单击
         *
         * @param index 点中的页
         * @param x     相对该页的横坐标
         * @param y     相对该页的纵坐标
         * @return 已处理时返回 true
         */
        boolean onSingleTap(int index, int x, int y);

        /** 滚动进行中调用 */
        void onScrollStart();

        /** 滚动到顶部调用 */
        void onScrollReachTop();

        boolean checkPage(boolean isScrollingUp);

        void onLongPress(TOUCH_MODE touching, int position);

        void onTouchEvent(TOUCH_MODE touching);

        public enum TOUCH_MODE {
            TOUCH, TOUCH_LEFT, TOUCH_CENTER, TOUCH_RIGHT, TOUCH_LONG;
        }
    }

}
