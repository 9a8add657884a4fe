/*
 * Draws an endless loading ring. init builds the ArcSpinnerDrawable and two animators, each
 * feeding its value straight to the drawable. One turns the angle linearly through 360 degrees
 * every 2 s; the other grows the arc to 300 degrees and back every 600 ms. onSizeChanged fits the
 * drawable into a centred square inside the padding and onDraw paints it. updateAnimation runs on
 * attach and on every visibility change, and starts or stops both animators together with the
 * drawable's running state.
 */
package com.soltetia.cartoon.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate round spinner drawn with an ArcSpinnerDrawable. The arc turns and stretches
 * while the view is shown and attached; hiding or detaching the view stops the animation.
 */
public class CircularProgress extends View {

    private static final int ROTATION_DURATION = 2000;
    private static final int SWEEP_DURATION = 600;
    private static final float MAX_ARC = 300f;

    private ArcSpinnerDrawable drawable;
    private ValueAnimator rotateAnimator;
    private ValueAnimator sweepAnimator;

    public CircularProgress(Context context) {
        super(context);
        init(context);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A 3 dp white stroke, e.g. 9 px at density 3.
        float strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        drawable = new ArcSpinnerDrawable(Color.WHITE, strokeWidth);
        // With this view as its callback, the drawable's invalidations redraw this view;
        // verifyDrawable below accepts them.
        drawable.setCallback(this);

        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(ROTATION_DURATION);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawable.setCurrentAngle((Float) animation.getAnimatedValue());
            }
        });

        sweepAnimator = ValueAnimator.ofFloat(0f, MAX_ARC);
        sweepAnimator.setDuration(SWEEP_DURATION);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes the arc shrink back from 300 to 0 instead of jumping, so one full
        // grow-and-shrink takes 1200 ms.
        sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawable.setCurrentArc((Float) animation.getAnimatedValue());
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp when the parent leaves the size open; resolveSize takes an exact spec as given and
        // caps the size at an at-most limit.
        int defaultSize = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 120 and h 80 with padding 10 all round give size min(100, 60) = 60, left 10 +
        // (100 - 60) / 2 = 30 and top 10, so the bounds are 30, 10, 90, 70.
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        int left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        int top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        drawable.setBounds(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check the view would ignore invalidations from the drawable, and the
        // spinner would freeze on screen.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so that the animators never run on past the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // Guards calls that arrive before init has set the drawable.
        if (drawable == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            // The drawable's running flag gates the animators, so repeated visibility changes do
            // not restart them mid-turn.
            if (!drawable.isRunning()) {
                drawable.start();
                rotateAnimator.start();
                sweepAnimator.start();
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        // Cancelling leaves the animators' last values in the drawable; the next start runs them
        // again from the beginning.
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
            rotateAnimator.cancel();
            sweepAnimator.cancel();
        }
    }
}
