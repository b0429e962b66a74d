/*
 * Handles the right button: calls the dialog's right ButtonListener with the dialog, or dismisses
 * the dialog when no listener was set. A listener must dismiss the dialog itself if it should
 * close.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class RightButtonListener implements View.OnClickListener {

        final AlertDialogBuilder dialog;

        RightButtonListener(AlertDialogBuilder dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (dialog.rightListener == null) {
                dialog.dismiss();
            } else {
                dialog.rightListener.onClick(dialog);
            }
        }
    }
