/*
 * Draws one stroked arc inside its bounds, with its start and sweep taken from a current angle, a
 * current arc, a base angle and a reversing flag. The angle and the arc are written through their
 * setters or the two Property wrappers. Each write stores the value and requests a redraw, and
 * draw combines the values on every frame. arcBounds is recomputed on each bounds change. start
 * and stop only toggle the running flag that isRunning reports.
 */
package com.soltetia.cartoon.common.view;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ArcSpinnerDrawable extends Drawable implements Animatable {

	/**
	 * draw adds these 30 degrees to the sweep when reversing and takes them from 360 otherwise, so
	 * an arc value from 0 to 300 keeps the sweep between 30 and 330 degrees.
	 */
	private static final int MIN_SWEEP_ANGLE = 30;
	private static final int SWEEP_DURATION = 600;
	private static final int ROTATION_DURATION = 2000;
	private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
	private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

	private Paint paint;
	private ObjectAnimator sweepAnimator;
	private ObjectAnimator rotateAnimator;
	private float baseAngle;
	private float strokeWidth;
	private final RectF arcBounds = new RectF();
	private boolean running;
	private boolean reversing;

	/**
	 * The colour is an ARGB value and goes straight to Paint.setColor.
	 */
	public ArcSpinnerDrawable(
			int color,
			float strokeWidth) {
		super();

		this.strokeWidth = strokeWidth;

		paint = new Paint();
		paint.setAntiAlias(true);
		// Stroke style makes drawArc outline the curve instead of filling a wedge; the same stroke
		// width also insets arcBounds.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);

		setupAnimators();
	}

	private void setupAnimators() {
	}

	private void advance() {
		reversing = !reversing;
		if (reversing) {
			baseAngle = (baseAngle + 60) % 360;
		}
	}

	public void setCurrentAngle(float currentAngle) {
		this.currentAngle = currentAngle;
		invalidateSelf();
	}

	public void setCurrentArc(float currentArc) {
		this.currentArc = currentArc;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Example: angle 200, base 60 and arc 100 give start 140. When reversing, the sweep is
		// 130; otherwise the start moves to 240 and the sweep is 230.
		float startAngle = currentAngle - baseAngle;
		float sweepAngle;
		float currentArc = this.currentArc;
		if (reversing) {
			sweepAngle = currentArc + MIN_SWEEP_ANGLE;
		} else {
			startAngle += currentArc;
			sweepAngle = 360 - currentArc - MIN_SWEEP_ANGLE;
		}
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Each edge moves in by half the stroke plus half a pixel so the centred stroke stays
		// inside the bounds; bounds 0 to 100 with stroke 8 give 4.5 to 95.5.
		arcBounds.left = bounds.left + strokeWidth / 2f + .5f;
		arcBounds.right = bounds.right - strokeWidth / 2f - .5f;
		arcBounds.top = bounds.top + strokeWidth / 2f + .5f;
		arcBounds.bottom = bounds.bottom - strokeWidth / 2f - .5f;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void start() {
		// Repeated calls return early, so a redraw is requested only when the flag actually
		// changes.
		if (isRunning()) {
			return;
		}
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop() {
		if (!isRunning()) {
			return;
		}
		running = false;
		invalidateSelf();
	}

	private Property<ArcSpinnerDrawable, Float> angleProperty = new Property<ArcSpinnerDrawable, Float>(
			Float.class,
			"angle") {
		@Override
		public Float get(ArcSpinnerDrawable object) {
			return object.getCurrentAngle();
		}

		@Override
		public void set(ArcSpinnerDrawable object,
				Float value) {
			object.setCurrentAngle(value);
		}
	};

	private Property<ArcSpinnerDrawable, Float> arcProperty = new Property<ArcSpinnerDrawable, Float>(
			Float.class,
			"arc") {
		@Override
		public Float get(ArcSpinnerDrawable object) {
			return object.getCurrentArc();
		}

		@Override
		public void set(ArcSpinnerDrawable object,
				Float value) {
			object.setCurrentArc(value);
		}
	};

	public float getCurrentAngle() {
		return currentAngle;
	}

	public float getCurrentArc() {
		return currentArc;
	}

	private float currentArc;
	private float currentAngle;
}
