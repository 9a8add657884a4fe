/*
 * Animates frame by frame from onDraw. While started, each draw paints two arcs 180 degrees apart,
 * advances both start angles, grows or shrinks their sweep, and asks for another frame. start and
 * stop switch the started flag together with visibility, and the various is-names and stop aliases
 * all read or clear that one flag. onSizeChanged fits a square arc box into the padded area.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: two arcs on opposite sides of a circle that rotate and grow and shrink while
 * loading. The view hides itself when stopped and shows itself when started.
 */
public class RotateLoading extends View {

    private static final int DEFAULT_COLOR = Color.WHITE;
    /**
     * The sweep bounces between these limits: from 10 it climbs by 4 to 162, the first value at or
     * above 160, then falls back to 10 by the same steps.
     */
    private static final float MIN_SWEEP = 10f;
    private static final float MAX_SWEEP = 160f;
    /**
     * Both arcs turn 10 degrees per frame, so one full turn takes 36 frames.
     */
    private static final float ROTATE_STEP = 10f;
    private static final float SWEEP_STEP = 4f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float strokeWidth;
    /**
     * The two start angles stay 180 degrees apart because both advance by the same step modulo
     * 360.
     */
    private float topDegree = 10f;
    private float bottomDegree = 190f;
    private float sweep = MIN_SWEEP;
    private boolean growing = true;
    private boolean started = false;

    public RotateLoading(Context context) {
        super(context);
        init(context);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Stroke is 3 dp converted to pixels.
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setColor(DEFAULT_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 36 dp, used unless the parent gives an exact size or a smaller AT_MOST
        // limit.
        int defaultSize = (int) (36 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box is the largest square in the padded area, centred and inset by half the stroke
        // so the line is not cut at the edges; a 100x80 inner area gives an 80-pixel square
        // starting 10 pixels in from the left.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        float inset = strokeWidth / 2f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        canvas.drawArc(arcBounds, topDegree, sweep, false, paint);
        canvas.drawArc(arcBounds, bottomDegree, sweep, false, paint);

        // The animation state moves once per draw, so its speed follows the frame rate.
        topDegree = (topDegree + ROTATE_STEP) % 360;
        bottomDegree = (bottomDegree + ROTATE_STEP) % 360;
        if (growing) {
            sweep += SWEEP_STEP;
            if (sweep >= MAX_SWEEP) {
                growing = false;
            }
        } else {
            sweep -= SWEEP_STEP;
            if (sweep <= MIN_SWEEP) {
                growing = true;
            }
        }
        // The next frame is requested while running, which keeps the arcs turning.
        postInvalidateOnAnimation();
    }

    /**
     * Shows the view and starts the rotation. Calling it while running changes nothing.
     */
    public void start() {
        // Visibility is set even when the animation is already running, so calling start after the
        // view was hidden shows it again.
        setVisibility(VISIBLE);
        if (started) {
            return;
        }
        started = true;
        invalidate();
    }

    /**
     * Stops the rotation and hides the view.
     */
    public void stop() {
        started = false;
        setVisibility(GONE);
        invalidate();
    }

    public void stopLoading() {
        stop();
    }

    public void hideLoading() {
        stop();
    }

    public boolean isStart() {
        return started;
    }

    public boolean isRunning() {
        return started;
    }

    public boolean isSpinning() {
        return started;
    }

    public boolean isLoading() {
        return started;
    }
}
