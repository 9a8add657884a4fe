/*
 * Lays out children left to right in rows, wrapping to a new row when a child plus its margins
 * would pass the width. onMeasure adds up the row widths and heights to size the layout. onLayout
 * groups the children into rows again and places them, with each row as tall as its tallest child
 * plus margins. With isLineFeed set, onMeasure never wraps and onLayout places only the first row,
 * keeping a child only while the running row width stays under occupyWidth, if that is non-zero.
 * Children are cast to MarginLayoutParams throughout, which the generateLayoutParams overrides
 * guarantee.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>BaseLabelledLayout<</b></br></br>
 *流式布局
 */
public class BaseLabelledLayout extends ViewGroup {

    /**
     *
     * 保存所有的view， 按行记录
     */
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    /**
     * 记录每一行的行高
     */
    private List<Integer> lineHeights = new ArrayList<Integer>();
    /**
     * 是否换行 true不换行 false换行
     */
    private boolean isLineFeed = false;
    /**
     * 不换行时第一行可占用的宽度 单位px，0表示不限制
     */
    private int occupyWidth;

    /**
     * This two-argument constructor is the only one, so the layout is created with an attribute
     * set, as XML inflation does.
     */
    public BaseLabelledLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps params passed in code as MarginLayoutParams, so the casts in onMeasure and onLayout
     * hold.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rebuilt on every layout pass from the current children, so rows reflect additions and
        // removals.
        lineViews.clear();
        lineHeights.clear();
        /** 当前ViewGroup的宽度 **/
        int width = getWidth();
        /**
         * 记录当前行的宽度，lineWidth不能大于width
         */
        int lineWidth = 0;
        /** 记录当前行的最大高度 */
        int lineHeight = 0;


        /**
         * 记录当前行的view
         */
        List<View> lineList = new ArrayList<View>();

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // 如果已经需要换行
            if (cWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
                // 把行高和view存入整个列表
                lineHeights.add(lineHeight);
                lineViews.add(lineList);
                // 清空行高和view，重新进入下一行
                lineHeight = 0;
                lineWidth = 0;
                lineList = new ArrayList<View>();
            }
            // 计算行宽和行高
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin
                    + lp.bottomMargin);
            // 不换行时，只保留占位宽度以内的view
            if (isLineFeed) {
                if (occupyWidth != 0) {// 占位宽度不为0
                    if (lineWidth < occupyWidth)// 在占位宽度以内
                        lineList.add(child);

                } else {
                    lineList.add(child);
                }
            } else {
                lineList.add(child);
            }
        }
        // 处理最后一行，并添加view到line
        lineHeights.add(lineHeight);
        lineViews.add(lineList);

        /**j记录当前的高度*/
        int curTop = 0;
        // 不换行时只布局一行
        int lineCount = 0;

        // In single-line mode only the first row is placed. Children that fell into later rows, or
        // past occupyWidth, do not receive a layout() call on this pass.
        if (isLineFeed) {
            lineCount = 1;
        } else {
            lineCount = lineViews.size();
        }

        for (int i = 0; i < lineCount; i++) {
            List<View> curLineViews = lineViews.get(i);
            /**当前行的高度，行高是不一样的*/
            int curLineHeight = lineHeights.get(i);
            /**当前行的left*/
            int curleft = 0;
            for (int j = 0; j < curLineViews.size(); j++) {
                View child = curLineViews.get(j);
                // GONE children get no position and do not advance curleft, though they still
                // counted toward the row's width when rows were built above.
                if (child.getVisibility() == View.GONE) { // == 8
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // 布局子 child
                int cLeft = curleft + lp.leftMargin;
                int cTop = curTop + lp.topMargin;
                int cRight = cLeft + child.getMeasuredWidth();
                int cBottom = cTop + child.getMeasuredHeight();
                child.layout(cLeft, cTop, cRight, cBottom);
                curleft += child.getMeasuredWidth() + lp.rightMargin
                        + lp.leftMargin;
            }
            // Rows stack by their stored heights, which include the children's vertical margins.
            curTop += curLineHeight;
        }

    }

    /**
     * Each child is measured against the parent's specs, then rows are summed. With width 300 and
     * three children 120 wide, rows of 240 and 120 give a width of 240 and a height equal to the
     * two row heights added together. In single-line mode all three add up to 360. Only an EXACTLY
     * spec overrides the computed sums; AT_MOST and UNSPECIFIED both take the sums as they are.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int iWidth = MeasureSpec.getSize(widthMeasureSpec);
        int iHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int sumWidth = 0;
        int sumHeight = 0;

        // 得到内部元素的个数
        int cCount = getChildCount();

        // 记录当前的 行宽，行高 ，当前高度
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 当前控件的LayoutParams
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // 子控件占据的宽度
            int cWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int cHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // The wrap check matches onLayout's check except in single-line mode, where every
            // child is added to one running row.
            if (lineWidth + cWidth > iWidth && !isLineFeed) { // 超出屏幕宽度该换行，
                // 换行
                // 1、记录当前行的宽度和高度
                sumWidth = Math.max(sumWidth, lineWidth); // 行的最大宽度
                sumHeight += lineHeight; // 行的累计高度
                // 2、开始新的行的元素
                lineWidth = cWidth; // 重置行宽
                lineHeight = cHeight; // 重置行高
            } else { // 不换行
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);// 某行元素的最大高度
            }

            // 处理最后一行
            if (i == cCount - 1) {
                sumWidth = Math.max(sumWidth, lineWidth);
                sumHeight += lineHeight;
            }

        }

        // 非EXACTLY时使用计算出的宽高
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? iWidth
                : sumWidth, (heightMode == MeasureSpec.EXACTLY) ? iHeight
                : sumHeight);

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Children added without params default to MATCH_PARENT in both directions, with zero margins.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    public void setIsLineFeed(boolean isLineFeed) {
        // true keeps everything on one line. No relayout is requested, so the change applies from
        // the next layout pass.
        this.isLineFeed = isLineFeed;
    }

    /**
     * @param occupyWidth 不换行时第一行可占用的宽度 单位px，0表示不限制
     */
    public void setOccupyWidth(int occupyWidth) {
        // Like setIsLineFeed, this requests no relayout; the limit is read only in onLayout.
        this.occupyWidth = occupyWidth;
    }
}
