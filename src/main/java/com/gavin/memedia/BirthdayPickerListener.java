/*
 * Handles the buttons of PersonalInfoFragment's birthday picker dialog.
 */
package com.gavin.memedia;

import com.gavin.memedia.ui.DateTimePicker;

class BirthdayPickerListener implements com.gavin.memedia.ui.DateTimePicker.DateChangeListener {
    final DateTimePicker datePicker;
    final PersonalInfoFragment fragment;

    BirthdayPickerListener(PersonalInfoFragment personalinfofragment, DateTimePicker datetimepicker) {
        fragment = personalinfofragment;
        datePicker = datetimepicker;
    }

    public void onCancel()
    {
        fragment.dialog.dismiss();
    }

    public void onConfirm()
    {
        // Only a non-null date that differs from the current birthday updates the label and
        // enables saving. In either case the dialog closes below.
        if(!fragment.birthday.equals(datePicker.getResult()) && datePicker.getResult() != null)
        {
            fragment.birthday = datePicker.getResult();
            fragment.birthText.setText(fragment.dateFormat.format(fragment.birthday));
            fragment.unlockFields();
        }
        fragment.dialog.dismiss();
    }

    /**
     * Nothing happens while scrolling; the fragment changes only on confirm.
     */
    public void onDateChanged()
    {
    }
}
