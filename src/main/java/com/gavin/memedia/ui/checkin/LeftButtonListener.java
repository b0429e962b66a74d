/*
 * Handles the left button: calls the dialog's left ButtonListener with the dialog, or dismisses
 * the dialog when no listener was set. A listener must dismiss the dialog itself if it should
 * close.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class LeftButtonListener implements View.OnClickListener {

        final AlertDialogBuilder dialog;

        LeftButtonListener(AlertDialogBuilder dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (dialog.leftListener == null) {
                dialog.dismiss();
            } else {
                dialog.leftListener.onClick(dialog);
            }
        }
    }
