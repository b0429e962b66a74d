/*
 * Forwards a click to the picker's DateChangeListener as onConfirm, and does nothing when no
 * listener has been set.
 */
package com.gavin.memedia.ui;

import android.view.View;

class DatePickerConfirmListener implements View.OnClickListener {

    final DateTimePicker picker;

    DatePickerConfirmListener(DateTimePicker picker) {
        this.picker = picker;
    }

    public void onClick(View v) {
        if (picker.listener != null) {
            picker.listener.onConfirm();
        }
    }
}
