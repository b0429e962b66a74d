/*
 * Stores the day picker's 0-based value as a 1-based day on the owning DateTimePicker, then tells
 * its DateChangeListener, if there is one, that the date changed.
 */
package com.gavin.memedia.ui;

import android.widget.NumberPicker;

/**
 * 天选择时
 */
class DayChangeListener implements NumberPicker.OnValueChangeListener {

    final DateTimePicker picker;

    private NumberPicker.OnValueChangeListener relayListener = new DayChangeRelayListener(this);

    DayChangeListener(DateTimePicker picker) {
        this.picker = picker;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // 1、设置天
        this.picker.day = picker.getValue() + 1;

        // 2、通知日期改变
        if (this.picker.listener != null)
            this.picker.listener.onDateChanged();
    }
}
