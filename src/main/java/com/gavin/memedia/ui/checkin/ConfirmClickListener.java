/*
 * Dismisses the address picker on confirm only when a listener is set and its canConfirm returns
 * true; otherwise the click does nothing.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

        final AddressPickerDialog dialog;

        ConfirmClickListener(final AddressPickerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (dialog.listener != null) {
                if (dialog.listener.canConfirm()) {
                    dialog.dismiss();
                }
            }
        }
    }
