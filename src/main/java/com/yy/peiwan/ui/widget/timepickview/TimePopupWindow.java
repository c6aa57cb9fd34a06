/*
 * Builds its content in code: a date picker unless the type is HOURS_MINS, a time picker unless it
 * is YEAR_MONTH_DAY, then an OK button. Confirming dismisses the popup and passes the Date from
 * getTime() to the listener set by setOnTimeSelectListener, if one is set.
 */
package com.yy.peiwan.ui.widget.timepickview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup to pick a date (or a date and time); confirm hands the picked moment to the listener.
 */
public class TimePopupWindow extends PopupWindow {

    /**
     * ALL shows both pickers, YEAR_MONTH_DAY only the date picker, HOURS_MINS only the time
     * picker.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (type != Type.HOURS_MINS) {
            datePicker = new DatePicker(context);
            root.addView(datePicker);
        }
        if (type != Type.YEAR_MONTH_DAY) {
            timePicker = new TimePicker(context);
            root.addView(timePicker);
        }
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first; with no listener set, confirming just closes the popup.
                dismiss();
                if (listener != null) {
                    listener.onTimeSelect(getTime());
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events such as back.
        setFocusable(true);
    }

    /**
     * The years the date picker offers, both included.
     */
    public void setRange(int startYear, int endYear) {
        // There is no date picker in HOURS_MINS mode, so the range is ignored.
        if (datePicker == null) {
            return;
        }
        Calendar start = Calendar.getInstance();
        // The range runs from 00:00:00 on 1 January of startYear to 23:59:59 on 31 December of
        // endYear; milliseconds keep the current time's value.
        start.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMinDate(start.getTimeInMillis());
        datePicker.setMaxDate(end.getTimeInMillis());
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    private Date getTime() {
        // Starts from now, so fields no picker sets keep their current values: YEAR_MONTH_DAY
        // keeps the current hour and minute, HOURS_MINS keeps today's date, and seconds and
        // milliseconds stay current in every mode.
        Calendar calendar = Calendar.getInstance();
        if (datePicker != null) {
            // DatePicker's month is 0-based like Calendar's month field, so it passes through
            // unchanged.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return calendar.getTime();
    }
}
