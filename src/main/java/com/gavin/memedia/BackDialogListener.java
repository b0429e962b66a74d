/*
 * Dialog button handler that finishes the given BaseVideoActivity; bindDelivery attaches it to the
 * unsupported-type dialog.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class BackDialogListener implements AlertDialogBuilder.ButtonListener{

    final BaseVideoActivity baseActivity;

    BackDialogListener(BaseVideoActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onClick(Dialog dialog) {
        baseActivity.finish();
    }
}
