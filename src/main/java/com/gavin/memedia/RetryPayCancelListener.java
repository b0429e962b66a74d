/*
 * Dismisses the payment-channel dialog. The order and the close and retry buttons are left as they
 * are.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class RetryPayCancelListener implements AlertDialogBuilder.ButtonListener {
    final RetryPayClickListener parent;

    RetryPayCancelListener(RetryPayClickListener retrypayclicklistener) {
        parent = retrypayclicklistener;
    }

    public void onClick(Dialog dialog)
    {
        dialog.dismiss();
    }
}
