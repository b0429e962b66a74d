/*
 * Closes the address picker on cancel by calling dismiss, which also calls the picker listener's
 * onDismissed.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

        final AddressPickerDialog dialog;

        CancelClickListener(final AddressPickerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }
