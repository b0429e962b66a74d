/*
 * Closes the gender picker dialog without changing fragment.gender or the save button state.
 */
package com.gavin.memedia;

import android.view.View;

class GenderPickerCancelListener implements android.view.View.OnClickListener {
    final PersonalInfoFragment fragment;

    GenderPickerCancelListener(PersonalInfoFragment personalinfofragment) {
        fragment = personalinfofragment;
    }

    public void onClick(View view)
    {
        fragment.dialog.dismiss();
    }
}
