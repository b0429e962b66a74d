/*
 * Confirm action of the close-order dialog.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class CloseOrderConfirmListener implements AlertDialogBuilder.ButtonListener {
    final CloseOrderClickListener parent;

    CloseOrderConfirmListener(CloseOrderClickListener closeorderclicklistener) {
        parent = closeorderclicklistener;
    }

    public void onClick(Dialog dialog)
    {
        dialog.dismiss();
        // The dialog is dismissed before cancelOrder starts its request, and the flag is set only
        // after that call returns.
        parent.fragment.cancelOrder();
        parent.fragment.closeConfirmed = true;
    }
}
