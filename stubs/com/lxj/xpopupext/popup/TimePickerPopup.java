// Stand-in for the XPopupExt library's TimePickerPopup: a bottom sheet of NumberPickers for year,
// month and day (Mode.YMD, the default) and also hour and minute (Mode.YMDHM), starting on the default
// date (now unless set) and held within the date range (1900 to 2100 unless set). Each change reports
// onTimeChanged; "确定" reports the picked Date through onTimeConfirm and dismisses; "取消" reports
// onCancel. Hour and minute, where the mode has no picker for them, keep the default date's values;
// seconds and milliseconds, which no picker shows, are 0.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;

public class TimePickerPopup extends BottomPopupView {
    /**
     * XPopupExt's Mode offers more choices than these two, such as YMDHMS and YM.
     */
    public enum Mode {
        YMD,
        YMDHM
    }

    private Mode mode = Mode.YMD;
    private Calendar date = Calendar.getInstance();
    private Calendar startDate = boundary(1900, Calendar.JANUARY, 1, 0, 0);
    private Calendar endDate = boundary(2100, Calendar.DECEMBER, 31, 23, 59);
    private TimePickerListener listener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public TimePickerPopup(Context context) {
        super(context);
    }

    public TimePickerPopup setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TimePickerPopup setDefaultDate(Calendar date) {
        this.date = (Calendar) date.clone();
        return this;
    }

    public TimePickerPopup setDateRange(Calendar startDate, Calendar endDate) {
        this.startDate = (Calendar) startDate.clone();
        this.endDate = (Calendar) endDate.clone();
        return this;
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        yearPicker = addPicker(row, "年", startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR));
        monthPicker = addPicker(row, "月", 1, 12);
        dayPicker = addPicker(row, "日", 1, 31);
        if (mode == Mode.YMDHM) {
            hourPicker = addPicker(row, "时", 0, 23);
            minutePicker = addPicker(row, "分", 0, 59);
        }
        showDate(clamp(date));
        ((ViewGroup) getPopupContentView()).addView(PickerFrame.create(context, row, v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }, this::confirm));
    }

    private NumberPicker addPicker(LinearLayout row, String label, int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setContentDescription(label);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            Calendar picked = picked();
            if (listener != null) {
                listener.onTimeChanged(picked.getTime());
            }
        });
        row.addView(picker);
        TextView unit = new TextView(getContext());
        unit.setText(label);
        unit.setPadding(0, 0, PickerFrame.dp(getContext(), 8), 0);
        row.addView(unit);
        return picker;
    }

    /** The date the pickers show, held within the range and shown again as held. */
    private Calendar picked() {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        picked.set(Calendar.DAY_OF_MONTH, 1);
        picked.set(Calendar.YEAR, yearPicker.getValue());
        picked.set(Calendar.MONTH, monthPicker.getValue() - 1);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (hourPicker != null) {
            picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            picked.set(Calendar.MINUTE, minutePicker.getValue());
        }
        // Months and days outside the range can still be picked here and are snapped back after
        // the change; XPopupExt's wheels leave them out.
        picked = clamp(picked);
        showDate(picked);
        return picked;
    }

    private Calendar clamp(Calendar calendar) {
        if (calendar.before(startDate)) {
            return (Calendar) startDate.clone();
        }
        if (calendar.after(endDate)) {
            return (Calendar) endDate.clone();
        }
        return calendar;
    }

    private void showDate(Calendar calendar) {
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        if (hourPicker != null) {
            hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            minutePicker.setValue(calendar.get(Calendar.MINUTE));
        }
    }

    private void confirm(View view) {
        Calendar picked = picked();
        if (listener != null) {
            listener.onTimeConfirm(picked.getTime(), view);
        }
        dismiss();
    }

    private static Calendar boundary(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar;
    }
}
