/*
 * Builds an AlertDialog around three NumberPickers for year (1950 to the current year), month and
 * day. updateDays keeps the day picker's maximum in step with the chosen month; it runs on every
 * year or month change and inside setTime. getTime turns the picker values into a Date at local
 * midnight, and the positive button hands that Date to the listener. The constructor ends by
 * showing today's date.
 */
package com.seldeno.mayi.pickerView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog: year and month, or year, month and day. "确定" passes the chosen date to the
 * OnTimeSelectListener.
 */
public class DateDialog {

    public enum Type {
        YEAR_MONTH, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1950;

    private final AlertDialog dialog;
    private final NumberPicker year, month, day;
    private OnTimeSelectListener listener;

    public DateDialog(Context context, Type type) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // The newest selectable year is fixed when the dialog is built.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        year = picker(context, layout, START_YEAR, thisYear);
        month = picker(context, layout, 1, 12);
        day = picker(context, layout, 1, 31);
        // In YEAR_MONTH mode the day picker is only detached from the layout; getTime still reads
        // its value, which setTime fills.
        if (type != Type.YEAR_MONTH_DAY) {
            layout.removeView(day);
        }
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Without a listener, the button only closes the dialog.
                        if (listener != null) {
                            listener.onTimeSelect(getTime());
                        }
                    }
                })
                .create();
        setTime(new Date());
    }

    private static NumberPicker picker(Context context, LinearLayout parent, int min, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        // Blocks focus on the picker's text field, so values are changed by scrolling rather than
        // by typing.
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(p);
        return p;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Months are 1-based in the picker and 0-based in Calendar, hence the -1. Example: year
        // 2024 and month 2 give set(2024, 1, 1) and a maximum of 29, while 2023 gives 28.
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() resets the time fields, so the result is midnight of the chosen day in the
        // default time zone.
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        return c.getTime();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given date; null keeps the current selection.
     */
    public void setTime(Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        // The day maximum is raised before the day is set, so a 31st can be shown even when the
        // previous month allowed only 30.
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
