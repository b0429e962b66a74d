/*
 * When the year changes, stores it and rebuilds the month range, which may shrink for the current
 * year. It then rebuilds the day range from the possibly clamped month and reports the change.
 */
package com.gavin.memedia.ui;

import android.widget.NumberPicker;

class YearChangeListener implements NumberPicker.OnValueChangeListener {

    final DateTimePicker picker;

    YearChangeListener(DateTimePicker picker) {
        this.picker = picker;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        this.picker.year = picker.getValue();
        this.picker.updateMonthLabels();
        this.picker.updateDayLabels();

        if (this.picker.listener != null) {
            this.picker.listener.onDateChanged();
        }
    }
}
