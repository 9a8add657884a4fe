/*
 * Draws a horizontal progress bar with the progress value printed as text at the progress point,
 * splitting the line into a reached part left of the text and an unreached part right of it. The
 * constructor reads styled attributes into the fields first, then loads text size and color into
 * the one shared Paint. onMeasure takes the offered width, sizes the height to fit the thicker bar
 * or the text, and stores drawableWidth, which onDraw uses to place everything while switching the
 * Paint's color and stroke width before each line or text.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.manga.mangaxan.R;

/**
 * 水平进度条，在进度位置显示百分比文字 功能：字体颜色，字体大小，偏移量，已加载部分颜色，未加载部分颜色，填充量的高度， 可以使用的时候直接在布局中使用，也可以加这些属性
 */

public class HorizontalProgressBarWithNumber extends ProgressBar {

    private static final int DEFAULT_TEXT_SIZE = 10;// sp
    private static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFd3d6da;
    private static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 2;// dp
    private static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 2;// dp
    private static final int DEFAULT_SIZE_TEXT_OFFSET = 10;// dp
    protected static final int DEFAULT_STYLE_ATTR = 0;

    protected Paint paint = new Paint();

    protected int textColor = DEFAULT_TEXT_COLOR;
    protected int textSize = sp2px(DEFAULT_TEXT_SIZE);
    protected int textOffset = dp2px(DEFAULT_SIZE_TEXT_OFFSET);

    protected int reachedBarHeight = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    protected int reachedBarColor = DEFAULT_TEXT_COLOR;
    protected int unreachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;
    protected int unreachedBarHeight = dp2px(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);

    /**
     * Width between left and right padding, set in onMeasure; it is 0 until the first measure
     * pass.
     */
    protected int drawableWidth;

    protected boolean textVisible = true;// 是否显示文字

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attr) {
        this(context, attr, DEFAULT_STYLE_ATTR);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initAttributes(attr);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    /**
     * An exact height is used as is; otherwise the wanted height is the vertical padding plus the
     * larger of the two bar heights and the text height (descent minus ascent). Example: no
     * padding, bars of 6px and text 28px high gives 28, which AT_MOST caps at the offered size and
     * UNSPECIFIED uses directly.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        if (mode != MeasureSpec.EXACTLY) {
            float textHeight = paint.descent() - paint.ascent();
            int result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
            if (mode == MeasureSpec.AT_MOST) {
                val = Math.min(result, val);
            } else {
                val = result;
            }
        }
        return val;
    }

    private void initAttributes(AttributeSet attr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.HorizontalProgressBarWithNumber);
        // Attributes are read by position in the styleable array, so each index must match that
        // array's order.
        textColor = typedArray.getColor(2, DEFAULT_TEXT_COLOR);
        textSize = (int) typedArray.getDimension(4, textSize);
        // Defaults to the text color just read, so this must come after textColor.
        reachedBarColor = typedArray.getColor(1, textColor);
        unreachedBarColor = typedArray.getColor(7, DEFAULT_COLOR_UNREACHED_COLOR);
        reachedBarHeight = (int) typedArray.getDimension(0, reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(6, unreachedBarHeight);
        textOffset = (int) typedArray.getDimension(3, textOffset);
        // Any non-zero value hides the text; 0 or an absent attribute keeps it shown.
        int textVisible = typedArray.getInt(5, 0);//0 visible  1 conversely
        if (textVisible != 0) {
            this.textVisible = false;
        }
        typedArray.recycle();
    }

    protected int dp2px(int dp) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedBg = false;
        // Example: progress 50 of max 100 gives 0.5, so with drawableWidth 400 the text starts at
        // x = 200.
        float radio = getProgress() * 1.0f / getMax();
        float progressPosX = (int) (drawableWidth * radio);
        // The label is the raw progress value plus a percent sign, not the computed ratio.
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // Half of descent plus ascent is negative for usual fonts, so using its negation as the
        // baseline centers the text on the line at y = 0.
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        // Near the end the text is pushed left to stay inside the bar and the unreached line is
        // dropped. Example: width 400, text 30 wide, progress 95 gives 380 + 30 > 400, so the text
        // moves to x = 370.
        if (progressPosX + textWidth > drawableWidth) {
            progressPosX = drawableWidth - textWidth;
            noNeedBg = true;
        }
        // The reached line stops half the offset before the text and is skipped when that end is
        // at or below 0, as at progress 0.
        float endX = progressPosX - textOffset / 2;
        if (endX > 0) {
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, -textHeight, paint);
        }
        if (!noNeedBg) {
            float start = progressPosX + textOffset / 2 + textWidth;
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, drawableWidth, 0, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // Must follow setMeasuredDimension, since it reads the width just stored; the width itself
        // is the spec size whatever its mode.
        drawableWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }
}
