/*
 * Applies the gender picked in the dialog to PersonalInfoFragment.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.NumberPicker;

class GenderPickerConfirmListener implements android.view.View.OnClickListener {
    final PersonalInfoFragment fragment;
    final NumberPicker picker;

    GenderPickerConfirmListener(PersonalInfoFragment personalinfofragment, NumberPicker numberpicker) {
        fragment = personalinfofragment;
        picker = numberpicker;
    }

    public void onClick(View view)
    {
        // The picker only yields 1 or 2, so a stored gender of 0 always counts as changed. For
        // example, 0 with the picker on 1 sets gender to 1, shows GENDER_NAMES[1] and enables
        // saving.
        if(fragment.gender != picker.getValue())
        {
            fragment.gender = picker.getValue();
            fragment.genderText.setText(PersonalInfoFragment.GENDER_NAMES[fragment.gender]);
            fragment.unlockFields();
        }
        fragment.dialog.dismiss();
    }
}
