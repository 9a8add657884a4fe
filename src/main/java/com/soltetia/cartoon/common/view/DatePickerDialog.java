/*
 * Shows a date picker inside an AlertDialog built from the dialog_date_picker layout, with its own
 * cancel and confirm text views in place of standard dialog buttons. The constructor inflates the
 * layout, sets the starting date with this dialog as the change listener, and recolours each
 * spinner's selection divider by reflection. Confirm passes the picker's current year, month and
 * day to the DateSetListener and then dismisses; cancel only dismisses. The shown date is written
 * to the saved instance state under three keys and read back on restore.
 */
package com.soltetia.cartoon.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.manga.mangaxan.R;

import java.lang.reflect.Field;

public class DatePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener {

    /**
     * Bundle keys for the picker's year, month and day; onSaveInstanceState and
     * onRestoreInstanceState must use the same three.
     */
    private static final String START_YEAR_KEY = "start_year";
    private static final String START_MONTH_KEY = "start_month";
    private static final String START_DAY_KEY = "start_day";
    /**
     * May be null, in which case confirming only dismisses the dialog without reporting a date.
     */
    private final DateSetListener listener;
    private final DatePicker datePicker;
    private TextView confirmButton;
    private TextView cancelButton;

    private void hideDaySpinner(DatePicker datePicker) {
        Field fields[] = datePicker.getClass().getDeclaredFields();
        for (Field field : fields) {
            if ("mDaySpinner".equals(field.getName())) {
                field.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = field.get(datePicker);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects the picker's first child to be a LinearLayout whose first child holds the spinners;
     * a child that is not a NumberPicker leaves picker null and is skipped. For each spinner, the
     * private mSelectionDivider field is found by name and replaced with a ColorDrawable parsed
     * from the hex string, and the field search stops at the first match.
     */
    private void tintSelectionDivider(DatePicker mDatePicker) {
        LinearLayout first = (LinearLayout) mDatePicker.getChildAt(0);
        LinearLayout second = (LinearLayout) first.getChildAt(0);
        for (int i = 0; i < second.getChildCount(); ++i) {
            NumberPicker picker = null;
            try {
                picker = (NumberPicker) second.getChildAt(i);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            Field fields[] = NumberPicker.class.getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("mSelectionDivider")) {
                    field.setAccessible(true);
                    try {
                        if (picker != null)
                            field.set(picker, new ColorDrawable(Color.parseColor("#CCCCCC")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 触发通知
     */
    private void notifyDateSelected() {
        // Clearing focus first lets a value still being typed into a spinner be committed before
        // it is read. Month is zero-based as DatePicker reports it, so March arrives as 2.
        if (listener != null) {
            datePicker.clearFocus();
            listener.onDateSet(datePicker, datePicker.getYear(),
                    datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }

    /**
     * Sets the size of the dialog
     * 
     * @param width the width of the dialog
     * @param height the height of the dialog
     */
    public void setDialogSize(int width, int height) {

        // The decor padding is zeroed so the given width and height, in pixels or a LayoutParams
        // constant such as MATCH_PARENT, are not reduced by window insets, and the window is
        // centred.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    public interface DateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day);
    }

    public DatePickerDialog(Context context, DateSetListener listener, int year,
            int month, int day) {
        this(context, 0, listener, year, month, day);
    }

    public DatePickerDialog(Context context, int theme, DateSetListener listener,
            int year, int month, int day) {
        this(context, theme, listener, year, month, day, true);
    }

    public DatePickerDialog(Context context, int theme, DateSetListener listener,
            int year, int month, int day, boolean inPortrait) {
        super(context, theme);

        this.listener = listener;
        // Taken from the dialog rather than the argument, so the layout is inflated with the
        // dialog's resolved theme.
        Context themedContext = getContext();
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_date_picker, null);

        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        setView(view);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker_start);

        // Registers this dialog as the change listener, so onDateChanged runs on later changes,
        // including ones made through setDate.
        datePicker.init(year, month, day, this);
        tintSelectionDivider(datePicker);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The date is reported before dismissing, so the listener sees the picker's final
                // values.
                notifyDateSelected();
                dismiss();
            }
        });

    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    /**
     * Month is zero-based; a real change reaches onDateChanged through the listener set in the
     * constructor.
     */
    public void setDate(int yearStart, int monthStart, int dayStart) {
        datePicker.updateDate(yearStart, monthStart, dayStart);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        if (view.getId() == R.id.date_picker_start) {
            datePicker.init(year, month, day, this);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        // The three values are added to the Bundle from the superclass, so the dialog's own state
        // is saved alongside them.
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt(START_YEAR_KEY, datePicker.getYear());
        bundle.putInt(START_MONTH_KEY, datePicker.getMonth());
        bundle.putInt(START_DAY_KEY, datePicker.getDayOfMonth());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key, so a Bundle saved without these entries gives 0 for
        // all three values.
        int yearStart = savedInstanceState.getInt(START_YEAR_KEY);
        int monthStart = savedInstanceState.getInt(START_MONTH_KEY);
        int dayStart = savedInstanceState.getInt(START_DAY_KEY);
        datePicker.init(yearStart, monthStart, dayStart, this);

    }
}
