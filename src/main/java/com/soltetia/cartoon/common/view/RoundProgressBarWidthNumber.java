/*
 * A circular progress indicator that reuses the paint, colours and bar heights of the horizontal
 * numbered progress bar. The constructor reads a preferred radius and stroke width from
 * attributes. onMeasure turns the preferred radius into a square size and then shrinks the drawn
 * radius to whatever the parent allows. onDraw paints a full ring in the unreached colour and an
 * arc in the reached colour sized by progress. If setShowText enabled it, onDraw also paints a
 * centred percentage label.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.manga.mangaxan.R;

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {
    private int radius = dp2px(40);// 半径
    private int requestedRadius;
    private int strokeWidth = 3;// 画笔宽度
    private int contentSize;
    private boolean showText = false;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: an unreached height of 4 px gives a reached height of 10 px. The larger of the
        // two becomes contentSize, the margin reserved around the ring.
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
        // Attribute index 1 is the radius and index 0 is the stroke width. The defaults are 40 dp
        // and 3 dp.
        radius = (int) ta.getDimension(1, radius);
        // onMeasure overwrites radius on every pass. This copy keeps the preferred size so a later
        // pass with more room can grow the ring again.
        requestedRadius = radius;
        strokeWidth = (int) ta.getDimension(0, dp2px(strokeWidth));
        ta.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);// 设置画笔为抗锯齿
        paint.setDither(true); // 设置画笔为抖动,图像更加平滑和饱满
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔笔刷类型
    }

    public void setShowText(boolean show) {
        showText = show;
        // Only hiding the label forces a redraw. Turning it on shows the text at the next draw,
        // such as after a progress change.
        if (!show)
            invalidate();
        return;
    }

    public boolean getShowText() {
        return showText;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentSize = Math.max(reachedBarHeight, unreachedBarHeight);
        // Example: a requested radius of 120, contentSize 10 and no padding ask for a 250 by 250
        // square.
        int width = requestedRadius * 2 + contentSize + getPaddingLeft() + getPaddingRight();
        int height = width;

        // Taking the smaller resolved side keeps the view square. If the parent allows only 200,
        // the radius becomes (200 - 10) / 2 = 95.
        int realWidth = Math.min(ProgressBar.resolveSize(width, widthMeasureSpec),
                ProgressBar.resolveSize(height, heightMeasureSpec));

        radius = (realWidth - getPaddingLeft() - getPaddingRight() - contentSize) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = showText ? (getProgress() + "%") : "";
        float textWidth = paint.measureText(text);
        // ascent is negative, so this is usually negative. Subtracting it from the centre moves
        // the baseline down by half the text height, which centres the label vertically.
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        canvas.save();

        // Shifting by half of contentSize keeps the stroke inside the padded area, because the
        // circle is centred at (radius, radius) in the shifted space.
        canvas.translate(getPaddingLeft() + contentSize / 2, getPaddingTop() + contentSize / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedBarColor);
        paint.setStrokeWidth(strokeWidth); //设置画圆笔宽度
        canvas.drawCircle(radius, radius, radius, paint); //圆圈

        paint.setColor(reachedBarColor);
        paint.setStrokeWidth(strokeWidth);
        // Example: progress 25 of max 100 sweeps 90 degrees. The arc starts at 0 degrees, the
        // three o'clock position, and runs clockwise.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2); //RectF：增加精度的矩形
        canvas.drawArc(rectF, 0, sweepAngle, false, paint); //绘制跑动的圆弧  参数(矩形,起始角度,跑动到角度,end参数为false:只画弧线 end参数为true:包括对称其实某个半径，画一个部分扇形圆),

        paint.setStyle(Paint.Style.FILL);// 设置填充样式
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);//设置中央文字
        canvas.restore();

    }

}
