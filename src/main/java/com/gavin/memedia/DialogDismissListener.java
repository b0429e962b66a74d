/*
 * Button listener that closes the AlertDialogBuilder it was constructed with, rather than the
 * Dialog handed to onClick.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class DialogDismissListener implements AlertDialogBuilder.ButtonListener {

    final MainActivity activity;
    final AlertDialogBuilder dialog;

    DialogDismissListener(MainActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(Dialog dialog) {
        this.dialog.dismiss();
    }
}
