// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by Maven Central): shows the platform
// DatePicker (when year/month/day is picked) and a 24-hour TimePicker (when hour/minute is picked) in a dialog,
// or a bottom-aligned one when not in dialog mode; "确定" hands the chosen time (seconds 0) to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final boolean isDialog;
    private final Calendar startDate;
    private final Calendar endDate;
    private Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean isDialog,
                          Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.isDialog = isDialog;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        final DatePicker datePicker;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            if (startDate != null) {
                datePicker.setMinDate(startDate.getTimeInMillis());
            }
            if (endDate != null) {
                datePicker.setMaxDate(endDate.getTimeInMillis());
            }
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            content.addView(datePicker);
        } else {
            datePicker = null;
        }
        final TimePicker timePicker;
        // Only the year/month/day and hour/minute flags are read, so a true sixth (seconds) flag
        // shows nothing in this stub, unlike Android-PickerView, which adds a seconds wheel for
        // it.
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
            content.addView(timePicker);
        } else {
            timePicker = null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar selected = (Calendar) date.clone();
                    if (datePicker != null) {
                        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                    if (timePicker != null) {
                        selected.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        selected.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    }
                    selected.set(Calendar.SECOND, 0);
                    selected.set(Calendar.MILLISECOND, 0);
                    if (listener != null) {
                        listener.onTimeSelect(selected.getTime(), content);
                    }
                })
                .create();
        // Outside dialog mode this stub still opens an AlertDialog and only moves it to the
        // bottom, unlike Android-PickerView, which adds its wheel view into the activity's own
        // window.
        if (!isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }
}
