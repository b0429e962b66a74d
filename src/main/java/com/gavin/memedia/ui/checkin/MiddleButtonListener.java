/*
 * Handles the middle button: calls the dialog's middle ButtonListener with the dialog, or
 * dismisses the dialog when no listener was set. A listener must dismiss the dialog itself if it
 * should close.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class MiddleButtonListener implements View.OnClickListener {

        final AlertDialogBuilder dialog;

        MiddleButtonListener(AlertDialogBuilder dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (dialog.middleListener == null) {
                dialog.dismiss();
            } else {
                dialog.middleListener.onClick(dialog);
            }
        }
    }
