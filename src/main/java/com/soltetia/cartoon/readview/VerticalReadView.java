/*
 * Lays out page views in a vertical column and draws them all through one transform matrix, so the
 * whole column can be dragged, flung, pinch-zoomed, double-tapped, scrolled in fixed steps or
 * auto-scrolled as one image. Touch events go to a tap/long-press detector and to a
 * drag/scale/fling detector. Their callbacks apply translations and scales to suppMatrix, which
 * getDrawMatrix combines with baseMatrix and draw applies to the canvas. updateDisplay then clamps
 * the result to the content edges, fires the overscroll callbacks and passes the scroll offset and
 * zoom to PageTracker. PageTracker, posted after a short delay, maps the visible band to child
 * indices and reports a window of pages to the listener. The content height is the sum of the
 * per-index heights in childHeights, where a missing entry counts as one screen height.
 */
package com.soltetia.cartoon.readview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
import com.soltetia.cartoon.common.utils.LogUtils;
import com.mangax.pay.R;

import java.lang.reflect.Field;

@SuppressLint("FloatMath")
public class VerticalReadView extends LinearLayout implements View.OnTouchListener, uk.co.senab.photoview.gestures.OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Delay before PageTracker runs after a fling frame. Each frame removes the pending run first,
	 * so the tracker fires only once the fling has paused this long.
	 */
	private static final int FLING_DELAY_MS = 150;
	/**
	 * Static, so it is shared by every instance. setHorizontalScreen sets it to 30 or 80 ms, and
	 * PageTracker also uses its value to choose how wide a page window to report.
	 */
	private static int updateDelay = 80;

	static final int MODE_NONE = -1;
	static final int MODE_FIRST = 0;
	static final int MODE_SECOND = 1;
	static final int MODE_THIRD = 2;

	/**
	 * Bounds enforced by zoomTo. On touch up, any zoom below the minimum is animated back up to
	 * it.
	 */
	public static final float DEFAULT_MAX_SCALE = 3.0f;
	public static final float DEFAULT_MEDIUM_SCALE = 1.75f;
	public static final float DEFAULT_MIN_SCALE = 1.0f;
	public static final int DEFAULT_ZOOM_DURATION = 200;

	private FlingRunnable flingRunnable;

	final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	int zoomDuration = DEFAULT_ZOOM_DURATION;
	private GestureDetectorCompat gestureDetector;

	public interface onCurItemListener {

		public enum TOUCH_MODE {
			TOUCH_LEFT, TOUCH_CENTER, TOUCH_RIGHT, TOUCH_LONG
		}

		boolean checkPage(int lastIndex, int currentIndex, int nextFlag);

		void onTouchItem(TOUCH_MODE mode, int index);

		void onTouchModeChanged(TOUCH_MODE mode);

		void onTopOverscroll();

		void onBottomOverscroll();

		void onBottomReached();

		void onScrollStart();

		void onPageChanged(int upChildIndex, int curChildIndex, int downChildIndex);
	}

	/**
	 * UP is set by strong downward drags and by scrolling up; DOWM is set by upward drags,
	 * auto-scroll and downward step scrolls. PageTracker widens its window toward the direction of
	 * travel.
	 */
	private enum ScrollDirection {

		UP, NORMAL, DOWM
	};

	private boolean horizontalScreen;
	/**
	 * Matrix applied to the canvas in draw. After the first setmMatrix(getDrawMatrix()) call, it
	 * refers to the drawMatrix instance itself, so each later getDrawMatrix call changes what is
	 * drawn.
	 */
	private Matrix displayMatrix = new Matrix();
	private uk.co.senab.photoview.gestures.GestureDetector attacher;
	private int drawableWidth = 0;
	private int drawableHeight = 0;
	/**
	 * Set by updateDisplay only when the content is no wider than the view. onTouch adds it to the
	 * vertical focus point when zooming back to the minimum scale.
	 */
	private float centerOffset = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private AutoScrollRunnable autoScrollRunnable;
	/**
	 * One thousandth of the screen height. The auto-scroll step is the speed multiplied by this
	 * value.
	 */
	private float scrollUnit = 0;
	private boolean autoScroll = false;
	private boolean touching = false;
	/**
	 * Negative two thirds of the screen height. ScrollRunnable compares only absolute values, so
	 * the sign does not change how far a step scroll travels.
	 */
	private float scrollDistance = 0;
	/**
	 * Keyed by child index. Every read defaults to screenHeight, so an index with no entry counts
	 * as one full screen tall.
	 */
	private SparseIntArray childHeights = new SparseIntArray();
	protected PageTracker pageTracker;
	private onCurItemListener itemListener;
	/**
	 * Set by touch down, fling frames and auto-scroll, and cleared by ScrollEndRunnable one second
	 * after the last of these. updateDisplay reports top and bottom overscroll only while it is
	 * true.
	 */
	private boolean scrolling = false;
	private ScrollEndRunnable scrollEndRunnable;
	private float minimumScale = DEFAULT_MIN_SCALE;
	private float mediumScale = DEFAULT_MEDIUM_SCALE;
	private float maximumScale = DEFAULT_MAX_SCALE;
	private int lastChildHeight;

	public float getMaximumScale() {

		return maximumScale;
	}

	public float getMediumScale() {

		return mediumScale;
	}

	public float getMinimumScale() {

		return minimumScale;
	}

	/**
	 * baseMatrix fits the content to the view and suppMatrix holds the user's pan and zoom;
	 * drawMatrix is rebuilt from the two on each getDrawMatrix call. rectBuffer and matrixValues
	 * are reused scratch storage, so a returned rect stays valid only until the next call.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final RectF rectBuffer = new RectF();
	private final float[] matrixValues = new float[9];


	public VerticalReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalReadView(Context context) {
		super(context);
		init();
	}

	/**
	 * Posts a ScrollRunnable that moves the content 50 px per frame until it has covered two
	 * thirds of a screen.
	 */
	public void animateScrollDown() {
		post(new ScrollRunnable(scrollDistance, false));
	}

	public void animateScrollUp() {
		post(new ScrollRunnable(scrollDistance, true));
	}

	/**
	 * Maps a rect through the matrix into the shared buffer. updateDisplay and the fling bounds
	 * read top, left, right and width from the result.
	 */
	private RectF getRectForMatrix(Matrix mMatrix) {
		rectBuffer.set(0, 0, getWidth(), getWidth());
		mMatrix.mapRect(rectBuffer);
		return rectBuffer;
	}

	private float getMatrixValue(Matrix mMatrix, int index) {
		mMatrix.getValues(matrixValues);
		return matrixValues[index];
	}

	/**
	 * Drops the user's pan and zoom, then redraws and clamps so the base fit is shown again.
	 */
	private void resetSupportMatrix() {
		suppMatrix.reset();
		setmMatrix(getDrawMatrix());
		updateDisplay(true);
	}

	/**
	 * FILL scales the x and y axes separately so the content exactly covers the view. For example,
	 * content of 1080x5400 in a 1080x1920 view gets an x scale of 1 and a y scale of about 0.356.
	 * Because it ends by calling resetSupportMatrix, any current zoom and pan are lost.
	 */
	private void updateBaseMatrix() {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		int drawableWidth = this.drawableWidth;
		int drawableHeight = this.drawableHeight;
		baseMatrix.reset();
		RectF drawableRect = new RectF(0, 0, drawableWidth, drawableHeight);
		RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
		baseMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL);
		resetSupportMatrix();
	}

	/**
	 * Clamps the content to the view edges, reports overscroll to the listener, and records the
	 * offset and scale in PageTracker. When animate is true, it also schedules a single tracker
	 * run updateDelay ms later.
	 */
	private boolean updateDisplay(boolean animate) {
		// 取得图片变换的Matrix参数
		RectF rect = getRectForMatrix(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		float resultScale = 1;
		float width = 0;
		float deltaX = 0, deltaY = 0;

		// 拿到变换后的宽
		width = rect.width();
		int viewWidth = getWidth();
		// resultScale is the current zoom of the content. scaledHeight is the content's full
		// height at that zoom. Example: drawableWidth 1080 drawn 1620 wide → 1.5, so a height of
		// 10000 becomes 15000.
		resultScale = width / drawableWidth;
		int scaledHeight = (int) (drawableHeight * resultScale);

		if (width < viewWidth) {
			// 图片缩小了
			deltaX = 0;
		} else if (rect.top > 0) {
			// 图片大于屏幕，向下滑动到头顶了
			deltaY = -rect.top;
			// The top overscroll is reported only while scrolling and only once the content top
			// has been pulled more than 40 px below the view top. The clamp to the top is applied
			// whether or not the callback fires.
			if (drawableHeight > screenHeight && scrolling && rect.top > 40) {
				if (itemListener != null) {
					itemListener.onTopOverscroll();
				}
			} else {
				if (scrolling && scaledHeight <= screenHeight && rect.top > 40) {
					if (itemListener != null) {
						itemListener.onTopOverscroll();
					}
				}
			}
		} else if (scaledHeight + rect.top <= screenHeight) {

			// 图片大于屏幕，向上滑动到底了
			deltaY = screenHeight - (scaledHeight + rect.top);
			// deltaY pins the content bottom to the screen bottom. For example, with a scaled
			// height of 15000, rect.top of -13500 and a screen height of 1920, the bottom sits at
			// 1500, so deltaY is 420.
			if (-rect.top > screenHeight && scrolling) {
				if (itemListener != null) {
					itemListener.onBottomOverscroll();
				}
				// onBottomReached needs the view bottom to be more than a fifteenth of a screen
				// past the content end. With a screen height of 1920, that margin is 128 px
				// (integer division). It also needs the direction not to be UP and the call to be
				// animated.
				if (-rect.top + screenHeight > scaledHeight + screenHeight / 15 && pageTracker.getDirection() != ScrollDirection.UP && animate) {
					itemListener.onBottomReached();
				}
			} else if (scaledHeight < screenHeight && scrolling) {
				if (itemListener != null) {
					itemListener.onBottomOverscroll();
				}
			} else {
				if (scaledHeight - rect.top >= screenHeight + 10) {
					if (itemListener != null) {
						itemListener.onBottomOverscroll();
					}
				}
			}
		}

		if (width <= viewWidth) {
			centerOffset = -rect.top + screenHeight / 2;
		}

		// Centres narrow content horizontally; otherwise it pulls back whichever side edge has
		// moved inside the view. For example, a view width of 1080, a content width of 900 and a
		// left edge of 0 give deltaX = 90.
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}

		// The correction goes into suppMatrix, so every later getDrawMatrix call includes it.
		// setmMatrix then triggers the redraw.
		suppMatrix.postTranslate(deltaX, deltaY);
		setmMatrix(getDrawMatrix());
		pageTracker.setScaleFactor(resultScale);
		// The offset is how far the content top lies above the view top, in screen pixels at the
		// current zoom.
		pageTracker.setOffset((int) -rect.top);
		if (animate) {
			removeCallbacks(pageTracker);
			postDelayed(pageTracker, updateDelay);
		}
		return true;
	}

	// 获取状态栏的高度
	public int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logException(e);
		}
		return statusBarHeight;
	}

	/**
	 * x and y are in unzoomed layout coordinates, and the first child whose hit rect contains the
	 * point wins. The method returns 0 both for the first child and for no match, so callers
	 * cannot tell these apart. outLoc, when given, receives the point relative to that child.
	 */
	protected int findChildIndexAt(int x, int y, int[] outLoc) {
		int index = 0;
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains(x, y)) {
				index = i;
				if (outLoc != null) {
					outLoc[0] = x - rect.left;
					outLoc[1] = y - rect.top;
				}
				break;
			}
		}
		return index;
	}

	private void init() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		autoScroll = false;
		touching = false;
		scrollEndRunnable = new ScrollEndRunnable();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// These values come from the display metrics at construction, and setHorizontalScreen and
		// setScreenHeight can change the screen sizes later. scrollUnit must be set before
		// AutoScrollRunnable is created, because that class's field initializer reads it.
		scrollDistance = -metrics.heightPixels * 0.6666667f;
		scrollUnit = metrics.heightPixels / 1000f;
		attacher = uk.co.senab.photoview.gestures.VersionedGestureDetector.newInstance(getContext(), this);
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
				if (itemListener != null && pageTracker != null) {
					int touchX = (int) e.getX();
					// Converts the touch point from screen to layout coordinates by adding the
					// scroll offset and dividing by the zoom. For example, y = 500, offset = 3000
					// and scale = 1.5 give 2333.
					int touchY = (int) ((e.getY() + pageTracker.getOffset()) / pageTracker.getScaleFactor());
					int childIndex = findChildIndexAt(touchX, touchY, null);
					itemListener.onTouchItem(onCurItemListener.TOUCH_MODE.TOUCH_LONG, childIndex);
				}
			}
		});
		gestureDetector.setOnDoubleTapListener(new ReadGestureListener(this));
		autoScrollRunnable = new AutoScrollRunnable();
		pageTracker = new PageTracker();
		RectF displayRect = new RectF(0, 0, getWidth(), getHeight());
		displayMatrix.mapRect(displayRect);
		setOnTouchListener(this);
	}

	/**
	 * Cancelling forces the scroller to finish and clamps the current position without scheduling
	 * a tracker run.
	 */
	private void cancelFling() {
		if (flingRunnable != null) {
			flingRunnable.cancel();
			flingRunnable = null;
		}
	}

	/**
	 * Copies the height stored at index + 1 (one screen height if none) to key offset + index,
	 * then stores resultHeight at index + 1. For example, offset 2 and index 3 move the value at
	 * key 4 to key 5 and put resultHeight at key 4.
	 */
	public void shiftChildHeight(int offset, int index, int resultHeight) {
		childHeights.put(offset + index, childHeights.get(index + 1, screenHeight));
		childHeights.put(index + 1, resultHeight);
	}

	/**
	 * Only a changed height schedules a PageTracker run; an unchanged one just clamps. Because the
	 * comparison defaults to screenHeight, setting a missing index to exactly screenHeight stores
	 * nothing.
	 */
	public void setChildHeight(int index, int height) {
		int childHeight = childHeights.get(index, screenHeight);
		if (height != childHeight) {
			childHeights.put(index, height);
			updateDisplay(true);
		} else {
			updateDisplay(false);
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		if ((getScale() < maximumScale || scaleFactor < 1f)) {
			itemListener.onScrollStart();
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			refreshDisplay();
		}
	}

	/**
	 * Values outside the min–max range are logged and ignored. The non-animated path uses
	 * setScale, which replaces the whole support matrix, so any pan is lost as well.
	 */
	public void zoomTo(float scale, float focalX, float focalY, boolean animate) {
		if (scale < minimumScale || scale > maximumScale) {
			LogUtils.warn("Scale must be within the range of minScale and maxScale");
			return;
		}
		if (animate) {
			post(new ZoomRunnable(getScale(), scale, focalX, focalY));
		} else {
			suppMatrix.setScale(scale, scale, focalX, focalY);
			setmMatrix(getDrawMatrix());
			refreshDisplay();
		}
	}

	public void zoomToCenter(float scale, boolean animate) {
		zoomTo(scale, getRight() / 2, getBottom() / 2, animate);
	}

	/**
	 * On each frame, works out the eased target scale and applies only its ratio to the current
	 * scale, so the zoom lands on endScale. For example, going from 1 to 1.75 at a weight of 0.5
	 * gives a target of 1.375; if the current scale is 1.2, the frame scales by about 1.146. It
	 * reposts itself until zoomDuration has passed.
	 */
	private class ZoomRunnable implements Runnable {

		private final float focalX, focalY;
		private final long startTime;
		private final float startScale;
		private final float endScale;

		public ZoomRunnable(float currentScale, float targetScale, float focalX, float focalY) {
			this.focalX = focalX;
			this.focalY = focalY;
			startTime = System.currentTimeMillis();
			startScale = currentScale;
			endScale = targetScale;
		}

		private float getInterpolatedProgress() {
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) * 1f / zoomDuration);
			float interpolatedT = interpolator.getInterpolation(t);
			return interpolatedT;
		}

		@Override
		public void run() {
			float weight = getInterpolatedProgress();
			float targetScale = startScale + (endScale - startScale) * weight;
			float deltaScale = targetScale / getScale();
			suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
			setmMatrix(getDrawMatrix());
			if (weight < 1f) {
				uk.co.senab.photoview.Compat.postOnAnimation(VerticalReadView.this, this);
			}
			updateDisplay(true);
		}
	}

	@Override
	public void removeAllViews() {
		setItemY(0);
		clearChildHeights();
		super.removeAllViews();
	}

	@Override
	public void onDrag(float dX, float dY) {
		if (attacher.isScaling()) {
			return;
		}
		if (dY > 25) {
			pageTracker.setDirection(ScrollDirection.UP);
		} else if (dY > 10) {
			pageTracker.setDirection(ScrollDirection.NORMAL);
		} else if (dY < 0) {
			pageTracker.setDirection(ScrollDirection.DOWM);
		}
		itemListener.onScrollStart();
		suppMatrix.postTranslate(dX, dY);
		refreshDisplay();
	}

	/**
	 * When landscape is requested but the device is not in landscape, a taller-than-wide size is
	 * swapped. For example, width 1080 and height 1920 become 1920 and 1080. updateDelay becomes
	 * 30 for portrait screens above 480x800, or for landscape with a height above 480 and a width
	 * above 800; otherwise it is 80.
	 */
	public void setHorizontalScreen(boolean isLandscape) {
		this.horizontalScreen = isLandscape;
		if (isLandscape && !AppUtils.isLandscapeScreen()) {
			if (screenHeight > screenWidth) {
				screenHeight = (screenHeight + screenWidth) - (screenWidth = screenHeight + screenWidth - screenWidth);
			}
		}
		if ((screenWidth > 480 && screenHeight > 800) || horizontalScreen) {
			if ((screenHeight > 480 && screenWidth > 800) || !horizontalScreen) {
				updateDelay = 30;
			} else {
				updateDelay = 80;
			}
		} else {
			updateDelay = 80;
		}
	}

	public int getDrawableHeight() {
		return drawableHeight;
	}

	public int getDrawableWidth() {
		return drawableWidth;
	}

	@Override
	public void onFling(float dX, float dY, float vX, float vY) {
		if (vY > dY) {
			pageTracker.setDirection(ScrollDirection.DOWM);
		} else if (vY < dY) {
			pageTracker.setDirection(ScrollDirection.NORMAL);
		}
		itemListener.onScrollStart();
		flingRunnable = new FlingRunnable(getContext());
		flingRunnable.fling(drawableWidth, drawableHeight, (int) vX, (int) vY);
		post(flingRunnable);
	}

	private class FlingRunnable implements Runnable {

		private final uk.co.senab.photoview.scrollerproxy.ScrollerProxy scroller;
		private int lastX;
		private int lastY;

		public FlingRunnable(Context context) {
			scroller = uk.co.senab.photoview.scrollerproxy.ScrollerProxy.getScroller(context);
		}

		public void cancel() {
			LogUtils.debug("Cancel Fling");
			scroller.forceFinished(true);
			updateDisplay(false);
		}

		/**
		 * Positions here are scroll offsets, that is, the negated rect edges. For example, a drawn
		 * width of 1620 over a content width of 1080 scales a height of 10000 to 15000, so with a
		 * screen height of 1920 the vertical range is 0 to 13080. An axis that cannot move is
		 * given equal minimum and maximum values.
		 */
		public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			final RectF rect = getDisplayRect();
			if (null == rect) {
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

			if (rect.height() < rect.width() / drawableWidth * drawableHeight) {
				minY = 0;
				maxY = Math.round(rect.width() / drawableWidth * drawableHeight - screenHeight);
			} else {
				minY = maxY = Math.round(-rect.top);
			}

			lastX = startX;
			lastY = Math.round(-rect.top);

			// If we actually can move, fling the scroller
			if (startX != maxX || lastY != maxY) {
				scroller.fling(startX, lastY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@Override
		public void run() {
			if (scroller.isFinished()) {
				return;
			}
			scrolling = true;
			itemListener.onScrollStart();
			if (VerticalReadView.this != null && scroller.computeScrollOffset()) {

				final int newX = scroller.getCurrX();
				final int newY = scroller.getCurrY();

				suppMatrix.postTranslate(lastX - newX, lastY - newY);
				setmMatrix(getDrawMatrix());
				lastX = newX;
				lastY = newY;
				uk.co.senab.photoview.Compat.postOnAnimation(VerticalReadView.this, this);
				pageTracker.setOffset(lastY);
				removeCallbacks(pageTracker);
				postDelayed(pageTracker, FLING_DELAY_MS);
				removeCallbacks(scrollEndRunnable);
				postDelayed(scrollEndRunnable, 1000l);
			}
		}

	}

	public Matrix getmMatrix() {
		return displayMatrix;
	}

	/**
	 * Stores the reference rather than a copy and posts an invalidate, so it can be called from
	 * any thread.
	 */
	public void setmMatrix(Matrix mMatrix) {
		this.displayMatrix = mMatrix;
		postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.setMatrix(displayMatrix);
		int curViewWidth = canvas.getWidth();
		int curViewHeight = canvas.getHeight();
		if (curViewHeight == screenHeight || curViewHeight == ManhuarenApplication.getScreenHeight()) {
			int totalHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				totalHeight += childHeights.get(i, screenHeight);
			}
			drawableHeight = totalHeight;
		} else {
			drawableHeight = curViewHeight;
		}
		drawableWidth = curViewWidth;
		super.draw(canvas);
	}

	/**
	 * Clamps first, which also schedules a tracker run, then returns the shared rect buffer.
	 */
	public RectF getDisplayRect() {
		updateDisplay(true);
		return getRectForMatrix(getDrawMatrix());
	}

	public onCurItemListener getCurItemListener() {
		return itemListener;
	}

	public void setCurItemListener(onCurItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public void refreshDisplay() {
		updateDisplay(true);
	}

	/**
	 * Returns a copy, unlike getDrawMatrix, which returns the shared instance that the next call
	 * rebuilds.
	 */
	public Matrix getDisplayMatrix() {
		return new Matrix(getDrawMatrix());
	}

	public Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/**
	 * Reads the zoom from suppMatrix alone, as the length of its first column, so the base fit
	 * scale is not included.
	 */
	public float getScale() {
		return (float) Math.sqrt(Math.pow(getMatrixValue(suppMatrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(suppMatrix, Matrix.MSKEW_Y), 2));
	}

	@Override
	public void onGlobalLayout() {

		updateBaseMatrix();
		updateDisplay(false);
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	/**
	 * Speeds below 1 are raised to 1, and each frame then moves speed × scrollUnit pixels. For
	 * example, a speed of 3 on a 1920 px screen moves 5.76 px per frame. Auto-scroll starts only
	 * if setAuto(true) was called.
	 */
	public void setAutoScrollSpeed(int speed) {
		if (speed <= 0) {
			speed = 1;
		}
		autoScrollRunnable.setStep(speed);
		startAutoScroll();
	}

	public void setAuto(boolean auto) {
		this.autoScroll = auto;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		ViewParent parent = v.getParent();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				scrolling = true;
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				} else {
					LogUtils.warn("onTouch getParent() returned null");
				}
				cancelFling();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				removeCallbacks(scrollEndRunnable);
				postDelayed(scrollEndRunnable, 1000l);
				startAutoScroll();
				if (getScale() < minimumScale) {
					RectF rect = getDisplayRect();
					if (null != rect) {
						v.post(new ZoomRunnable(getScale(), minimumScale, rect.centerX(), rect.centerY() + centerOffset));
						handled = true;
					}
				}
				break;
		}

		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(event)) {
				handled = true;
			}
		}
		if (attacher != null) {
			if (attacher.onTouchEvent(event)) {
				handled = true;
			}
		}

		return handled;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setDrawableHeight(int drawableHeight) {
		this.drawableHeight = drawableHeight;
	}

	public void setDrawableWidth(int drawableWidth) {
		this.drawableWidth = drawableWidth;
	}

	public float getmScale() {
		return pageTracker.getScaleFactor();
	}

	public void invalidateView() {
		this.postInvalidate();
	}

	/**
	 * Works only when a listener is set. An index of 0 or less stays 0, an index between 1 and
	 * childCount - 2 is reduced by one, and anything else becomes the last child. The method then
	 * sums the scaled heights of children 0 through that index and scrolls so the offset equals
	 * the sum. For example, heights of 1000 and 1200 at scale 1 with index 2 of 4 children move
	 * the offset to 2200, the top of child 2.
	 */
	public void setItemY(int index) {
		if (itemListener != null) {
			int childCount = getChildCount();
			int currentIndex = 0;
			if (index <= 0) {
				index = 0;
			} else if (index < childCount - 1) {
				index--;
			} else {
				index = childCount - 1;
			}
			int move = 0;
			while (currentIndex < childCount) {
				move += (childHeights.get(currentIndex, screenHeight) * pageTracker.getScaleFactor());
				if (currentIndex == index) {
					suppMatrix.postTranslate(0, pageTracker.getOffset() - move);
					pageTracker.setOffset((float) move);
					updateDisplay(true);
					break;
				}
				currentIndex++;
			}
		}
	}

	/**
	 * Each frame, while auto-scroll is on and nothing is touching, moves the content up one step,
	 * reposts itself and runs PageTracker right away. A touch stops the chain, and touch up
	 * restarts it through startAutoScroll.
	 */
	private class AutoScrollRunnable implements Runnable {

		private int stepCount = 1;
		private float stepDistance = 1 * scrollUnit;

		public void setStep(int stepCount) {
			this.stepCount = stepCount;
			stepDistance = stepCount * scrollUnit;
		}

		@Override
		public void run() {
			if (autoScroll && !touching) {
				scrolling = true;
				itemListener.onScrollStart();
				pageTracker.setDirection(ScrollDirection.DOWM);
				suppMatrix.postTranslate(0, -stepDistance);
				setmMatrix(getDrawMatrix());
				uk.co.senab.photoview.Compat.postOnAnimation(VerticalReadView.this, this);
				updateDisplay(false);
				removeCallbacks(pageTracker);
				post(pageTracker);
				removeCallbacks(scrollEndRunnable);
				postDelayed(scrollEndRunnable, 1000l);
			}
		}
	}

	/**
	 * Removes any pending frame first, so at most one auto-scroll chain is queued.
	 */
	public void startAutoScroll() {
		removeCallbacks(autoScrollRunnable);
		if (!autoScroll) {
			return;
		}
		post(autoScrollRunnable);
	}

	/**
	 * Since each activity removes and reposts it, this runs only one second after the last touch,
	 * fling frame or auto-scroll step.
	 */
	private class ScrollEndRunnable implements Runnable {

		@Override
		public void run() {
			scrolling = false;
		}
	}

	public boolean isHorizontalScreen() {
		return horizontalScreen;
	}

	/**
	 * Moves 50 px per frame until the distance, truncated to an int, is covered. For example, on a
	 * 1920 px screen the distance of -1280 takes 26 frames, because 25 × 50 = 1250 is still short.
	 * The final run clamps and schedules PageTracker.
	 */
	class ScrollRunnable implements Runnable {

		private int distance = 0;
		private int scrolled = 0;

		private int step = -50;

		public ScrollRunnable(float distance, boolean up) {
			if (up) {
				step = 50;
				pageTracker.setDirection(ScrollDirection.UP);
			} else {
				pageTracker.setDirection(ScrollDirection.DOWM);
			}
			this.distance = (int) distance;
		}

		@Override
		public void run() {
			if (Math.abs(scrolled) >= Math.abs(distance)) {
				updateDisplay(true);
				return;
			}
			itemListener.onScrollStart();
			suppMatrix.postTranslate(0, step);
			scrolled += step;
			updateDisplay(false);
			uk.co.senab.photoview.Compat.postOnAnimation(VerticalReadView.this, this);
		}

	}

	/**
	 * Keeps the scroll offset and zoom in screen pixels. On each run, it divides the top and
	 * bottom of the view by the scale to find the visible children in layout coordinates. It then
	 * widens that range into a preload window and reports it. For example, an offset of 4000 at
	 * scale 1 with 1920 px children gives up 2 and down 3.
	 */
	protected class PageTracker implements Runnable {

		private float offset;
		private float scaleFactor = 1;
		private int lastStart = -1;
		private int lastEnd = -1;
		private ScrollDirection direction = ScrollDirection.DOWM;

		@Override
		public void run() {
			if (itemListener == null) {
				return;
			}
			int childCount = getChildCount();
			int up = -1;
			int center = -1;
			int down = -1;
			// memory currently held by the runtime, in MB
			int total = (int) (Runtime.getRuntime().totalMemory() / 1024L / 1024L);
			float endOffset = offset + screenHeight;
			up = findChildIndexAt(0, (int) (offset / scaleFactor), null);
			down = findChildIndexAt(0, (int) (endOffset / scaleFactor), null);
			// A result of 0 also means no child was hit. When only down is 0 (the view bottom is
			// past the content), down becomes up + 2 before up is moved to childCount - 4.
			if (up <= 0 && down <= 0) {
				up = 0;
				down = 1;
			} else if (up <= 0) {
				up = 0;
				down = 3;
			} else if (down <= 0) {
				down = up + 2;
				up = childCount - 4;
			}
			// Near the end, the window is pinned so it ends on the last child and centres on the
			// one before it.
			if (down >= childCount - 1) {
				down = childCount - 1;
				center = childCount - 2;
			} else {
				if (up != -1 && down != -1) {
					center = (up + down) / 2;
				} else {
					if (down <= 0) {
						center = up;
					} else {
						center = down;
					}
				}
			}
			// A delay of 80 widens the window less than 30 does. When the runtime holds less than
			// half of the application's memoryClass, the window grows further in the direction of
			// travel. For example, up 2, down 3 and DOWM with a delay of 30 under that limit give
			// down 5. Indices are not clamped here, so they can fall outside 0 to childCount - 1.
			if (updateDelay == 80) {
				if (total < ManhuarenApplication.memoryClass * 0.5) {
					if (direction == ScrollDirection.UP) {
						up -= 2;
					} else {
						if (direction == ScrollDirection.DOWM) {
							down++;
						} else {
							up--;
							down++;
						}
					}
				} else {
					if (direction == ScrollDirection.UP) {
						up--;
					} else {
						if (direction == ScrollDirection.DOWM) {
							down++;
						} else {
							up--;
							down++;
						}
					}
				}
			} else {
				if (total < ManhuarenApplication.memoryClass * 0.5) {
					if (direction == ScrollDirection.UP) {
						up -= 3;
					} else if (direction == ScrollDirection.DOWM) {
						down += 2;
					} else {
						up -= 2;
						down += 1;
					}
				} else {
					if (direction == ScrollDirection.UP) {
						up--;
					} else {
						if (direction == ScrollDirection.DOWM) {
							down++;
						} else {
							up--;
							down++;
						}
					}
				}
			}
			// Only during auto-scroll is an unchanged window skipped; in every other case each run
			// reports to the listener.
			if (VerticalReadView.this.autoScroll && lastStart == up && lastEnd == down) {

				return;
			}
			lastStart = up;
			lastEnd = down;
			itemListener.onPageChanged(up, center, down);
		}

		protected float getOffset() {
			return offset;
		}

		public ScrollDirection getDirection() {
			return direction;
		}

		protected float getScaleFactor() {
			return scaleFactor;
		}

		protected void setOffset(float offset) {
			this.offset = offset;
		}

		public void setDirection(ScrollDirection direction) {
			this.direction = direction;
		}

		public void setScaleFactor(float scaleFactor) {
			this.scaleFactor = scaleFactor;
		}
	}

	/**
	 * Clamps first, then returns the horizontal scroll position. For example, a left edge of -270
	 * gives 270.
	 */
	protected int getHorizontalOffset() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return 0;
		}
		return Math.round(-rect.left);
	}

	public void clearChildHeights() {
		childHeights.clear();
	}

	public void resetChildHeights() {
		childHeights.clear();
	}

	public void putChildHeight(int index, int height) {
		childHeights.put(index, height);
	}

	/**
	 * Stored under the current last child's index, which is -1 when there are no children.
	 */
	public void setLastChildHeight(int height) {
		lastChildHeight = height;
		childHeights.put(getChildCount() - 1, height);
	}

	public void initFirstChildHeight() {
		float downHeight = getContext().getResources().getDimension(R.dimen.space_45);
		childHeights.put(0, (int) downHeight);
	}

	/**
	 * If the offset is above the first-child height from the space_45 dimension, the content is
	 * moved up by that full height and the offset is set to it. The stored height for child 0 is
	 * then updated and the display clamped.
	 */
	public void adjustFirstChildHeight() {
		float downHeight = getContext().getResources().getDimension(R.dimen.space_45);
		if (pageTracker.getOffset() < downHeight) {
			suppMatrix.postTranslate(0, -downHeight);
			pageTracker.setOffset((float) downHeight);
		}
		setChildHeight(0, (int) downHeight);
		refreshDisplay();
	}

}
