/*
 * Wraps the platform DatePickerDialog so callers get the picked date through their own
 * DateSetListener. It can also cap the picker at the current moment and resize the dialog's
 * window.
 */
package com.soltetia.cartoon.common.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Window;
import android.widget.DatePicker;

/**
 * 日期选择对话框
 * <p>
 * A date picker dialog that hands the picked date to a DateSetListener (month from 0, as in
 * Calendar).
 */
public class DateSelectDialog extends DatePickerDialog {

    /**
     * Receives the date picked.
     */
    public interface DateSetListener {
        void onDateSelected(DatePicker view, int year, int month, int day);
    }

    /**
     * @param themeResId   the dialog's theme
     * @param listener     receives the picked date when the user confirms
     * @param year         the year shown first
     * @param month        the month shown first, from 0
     * @param day          the day shown first
     * @param limitToToday whether days after today cannot be picked (for birthdays)
     */
    public DateSelectDialog(Context context, int themeResId, final DateSetListener listener,
                            int year, int month, int day, boolean limitToToday) {
        // The anonymous OnDateSetListener adapts the platform callback to DateSetListener, passing
        // year, month and day through unchanged; a null listener is allowed, and then confirming
        // does nothing.
        super(context, themeResId, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateSelected(view, y, m, d);
                }
            }
        }, year, month, day);
        if (limitToToday) {
            // The cap is the moment the dialog is built, so a dialog left open past midnight still
            // stops at the earlier day.
            getDatePicker().setMaxDate(System.currentTimeMillis());
        }
    }

    /**
     * Sets the window's width and height (pixels, or the MATCH_PARENT / WRAP_CONTENT values of
     * WindowManager.LayoutParams). Takes effect once the dialog is shown.
     */
    public void setWindowLayout(int width, int height) {
        // Guarded so that a dialog without a window makes this call a no-op instead of failing.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }
}
