/*
 * A TextView that draws its content rotated about its centre and then shifted, with the angle and
 * offsets read once from the degree, transX and transY attributes. The one-argument constructor
 * reads no attributes, so all three stay 0 and it draws like a plain TextView.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.manga.mangaxan.R;

public class RotateTextView extends TextView {

    private int degree;
    private int transX;
    private int transY;

    private static final int styleableAttrs[] = new int[] {
        R.attr.degree,
        R.attr.transX,
        R.attr.transY
    };

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 1 and 2 follow the order of styleableAttrs. Missing values default to 0, and
        // the offsets are converted to whole pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, styleableAttrs);
        degree = ta.getInteger(0, 0);
        transX = ta.getDimensionPixelSize(1, 0);
        transY = ta.getDimensionPixelSize(2, 0);
        ta.recycle();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation is applied before the translation, so the shift happens along the rotated
        // axes. save and restore keep both transforms from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.rotate(degree, getMeasuredWidth()/2, getMeasuredHeight()/2);
        canvas.translate(transX, transY);
        super.onDraw(canvas);
        canvas.restore();
    }

}
