/*
 * Draws a flat progress bar along the bottom of its bounds: first a full-width background bar,
 * then a progress bar over it whose width follows the drawable level from 0 to 10000. The colour,
 * height and padding setters redraw only when the value changes. A level change is stored, logged
 * and redrawn.
 */
package com.soltetia.cartoon.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.DrawableUtils;
import com.soltetia.cartoon.common.utils.LogUtils;

public class CircleProgressBarDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int level = 0;
	private int backgroundColor = 0;
	private int progressColor = 0;
	private int padding = 10;
	private int barHeight = 20;
	private boolean hideWhenEmpty = false;

	private void drawBar(Canvas canvas, int level, int color) {
		Rect r = getBounds();
		// Width scales with level out of 10000: bounds 300 wide with padding 10 at level 5000 give
		// (300 - 20) * 5000 / 10000 = 140 pixels.
		int barWidth = (r.width() - 2 * padding) * level / 10000;
		int left = r.left + padding;
		// Only the left, right and bottom padding shape the bar; its top is measured up from the
		// bottom edge by padding plus barHeight.
		int top = r.bottom - padding - barHeight;

		int right = left + barWidth;
		int bottom = top + barHeight;

		paint.setColor(color);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public void draw(Canvas canvas) {
		// With hideWhenEmpty on and level 0 nothing is drawn, not even the background bar.
		if (hideWhenEmpty && level == 0) {
			return;
		}
		drawBar(canvas, 10000, backgroundColor);
		drawBar(canvas, level, progressColor);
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
		// Reads the shared paint, whose colour after a full draw is the progress colour, since
		// drawBar sets it last.
		return DrawableUtils.getOpacityFromColor(paint.getColor());
	}

	public void setBackgroundColor(int backgroundColor) {
		if (this.backgroundColor != backgroundColor) {
			this.backgroundColor = backgroundColor;
			invalidateSelf();
		}
	}

	public void setBarHeight(int barHeight) {
		if (this.barHeight != barHeight) {
			this.barHeight = barHeight;
			invalidateSelf();
		}
	}

	@Override
	public boolean getPadding(Rect padding) {

		padding.set(this.padding, this.padding, this.padding, this.padding);

		// The same padding is reported on all four sides, and true is returned only when it is
		// non-zero.
		return this.padding != 0;
	}

	public void setProgressColor(int progressColor) {
		if (this.progressColor != progressColor) {
			this.progressColor = progressColor;
			invalidateSelf();
		}
	}

	public void setPadding(int padding) {
		if (this.padding != padding) {
			this.padding = padding;
			invalidateSelf();
		}
	}

	@Override
	protected boolean onLevelChange(int level) {
		this.level = level;
		LogUtils.log("CircleProgressBarDrawable onLevelChange===>>>" + this.level);
		invalidateSelf();
		// Returning true tells the Drawable framework that the level change altered the
		// appearance.
		return true;
	}

	/**
	 *
	 * @return the backgroundColor
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 *
	 * @return the barHeight
	 */
	public int getBarHeight() {
		return barHeight;
	}

	/**
	 *
	 * @return the progressColor
	 */
	public int getProgressColor() {
		return progressColor;
	}

	public boolean isHideWhenEmpty() {
		return hideWhenEmpty;
	}

	public void setHideWhenEmpty(boolean hideWhenEmpty) {
		this.hideWhenEmpty = hideWhenEmpty;
	}
}
