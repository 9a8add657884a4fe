/*
 * Stacks a content TextView above a toggle TextView in a vertical LinearLayout and decides during
 * measuring whether the toggle is needed. setText and the toggle's click change the collapsed
 * flag, set relayout and request layout. The next onMeasure measures the full text with no line
 * cap. Only if the text runs past collapsedLines does it show the toggle, apply the cap when
 * collapsed, and measure again. setText always returns the view to the collapsed state.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text block that shows at most a few lines and a toggle to expand or collapse the rest. Tapping
 * the text itself goes to the OnContentClickListener. Reads android:textSize, android:textColor
 * and android:maxLines (the collapsed line count, 5 by default) from its layout.
 */
public class ExpandableTextView extends LinearLayout {

    /**
     * Tap on the text (not on the expand toggle).
     */
    public interface OnContentClickListener {
        void onClick();
    }

    private static final int DEFAULT_COLLAPSED_LINES = 5;
    /**
     * The indices used in init (0 for size, 1 for color, 2 for line count) follow the order of
     * this array, so reordering it breaks those reads.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.maxLines};

    private TextView contentView;
    private TextView toggleView;
    private int collapsedLines = DEFAULT_COLLAPSED_LINES;
    private boolean collapsed = true;
    /**
     * Set whenever the text or the collapsed state changes; onMeasure runs its two-pass check only
     * while this is true and clears it, so ordinary re-measures keep the current line cap and
     * toggle.
     */
    private boolean relayout = false;
    private OnContentClickListener contentClickListener;

    public ExpandableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        toggleView = new TextView(context);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            // The -1 default marks a missing textSize, which leaves both views at their default
            // size; when the size is present, the toggle shares it but not the text color.
            int textSize = a.getDimensionPixelSize(0, -1);
            if (textSize > 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            ColorStateList color = a.getColorStateList(1);
            if (color != null) {
                contentView.setTextColor(color);
            }
            collapsedLines = a.getInt(2, DEFAULT_COLLAPSED_LINES);
            // All three values are read before the TypedArray is recycled, since it cannot be used
            // afterwards.
            a.recycle();
        }
        // Spans from rich comment text (mentions, links) stay clickable.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onClick();
                }
            }
        });

        toggleView.setTextColor(Color.parseColor("#FF5A8CDC"));
        toggleView.setGravity(Gravity.START);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the state and setting relayout makes the next onMeasure either apply or
                // lift the line cap; the label is updated first so the toggle is measured with its
                // new text.
                collapsed = !collapsed;
                updateToggleText();
                relayout = true;
                requestLayout();
            }
        });
        updateToggleText();

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void updateToggleText() {
        toggleView.setText(collapsed ? "全文" : "收起");
    }

    /**
     * Shows the text collapsed; the toggle appears only when it is longer than the collapsed lines.
     */
    public void setText(CharSequence text) {
        // New text always starts collapsed, even if the previous text had been expanded.
        collapsed = true;
        updateToggleText();
        relayout = true;
        contentView.setText(text);
        requestLayout();
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    /**
     * The inner view that shows the text.
     */
    public TextView getTextViewContent() {
        return contentView;
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.contentClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A GONE view returns here without clearing relayout, so the pending check still runs once
        // the view becomes visible.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // Measure the full text first to learn whether it needs the toggle.
        toggleView.setVisibility(GONE);
        // The cap from a previous pass is lifted so that getLineCount below counts every line of
        // the text, not just the capped ones.
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example with collapsedLines 5: text wrapping to 3 lines returns here, with the toggle
        // gone and no cap. Text of 8 lines that is collapsed is capped to 5 with the toggle shown.
        // Text of 8 lines that is expanded keeps all 8, and the toggle offers to collapse.
        if (contentView.getLineCount() <= collapsedLines) {
            return;
        }
        if (collapsed) {
            contentView.setMaxLines(collapsedLines);
        }
        toggleView.setVisibility(VISIBLE);
        // The first pass measured the uncapped text without the toggle, so the layout is measured
        // again to include the cap and the now-visible toggle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
