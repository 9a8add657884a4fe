/*
 * A ViewFlipper that catches an IllegalArgumentException thrown while it is detached from the
 * window, so the app does not crash; when that happens it only stops flipping.
 */
package com.soltetia.cartoon.common.view.read.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 分页阅读的翻页容器：保存上一页、当前页、下一页三个子控件，按动画切换。
 */
public class ReadViewFlipper extends ViewFlipper {

    public ReadViewFlipper(Context context) {
        super(context);
    }

    public ReadViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 部分系统在控件移出窗口时注销广播接收器会抛 IllegalArgumentException，
        // 此时停止自动翻页即可
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // stopFlipping clears the started state, so the automatic flip timer does not keep
            // running for a detached view; the rest of the skipped super work is not retried.
            stopFlipping();
        }
    }
}
