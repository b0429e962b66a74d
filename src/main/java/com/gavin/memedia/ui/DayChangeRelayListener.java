/*
 * Does the same as DayChangeListener but reaches the DateTimePicker through the DayChangeListener
 * it holds: it stores the picker value plus one as the day and reports the change.
 */
package com.gavin.memedia.ui;

import android.widget.NumberPicker;

class DayChangeRelayListener implements NumberPicker.OnValueChangeListener {

    final DayChangeListener dayOwner;

    DayChangeRelayListener(DayChangeListener dayOwner) {
        this.dayOwner = dayOwner;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        this.dayOwner.picker.day = picker.getValue() + 1;

        if (this.dayOwner.picker.listener != null)
            this.dayOwner.picker.listener.onDateChanged();
    }
}
