/*
 * When the month picker changes, rebuilds the day range and labels for the new month, which
 * updateDayLabels reads from the picker, then reports the change to the listener.
 */
package com.gavin.memedia.ui;

import android.widget.NumberPicker;

/**
 * 月份选择时
 * <p>
 * 当月份改变时 更新日期显示
 */
class MonthChangeListener implements NumberPicker.OnValueChangeListener {

    final DateTimePicker picker;

    MonthChangeListener(DateTimePicker picker) {
        this.picker = picker;
    }

    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
        this.picker.updateDayLabels();

        if (this.picker.listener != null)
            this.picker.listener.onDateChanged();
    }
}
