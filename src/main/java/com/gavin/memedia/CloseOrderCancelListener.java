/*
 * Dismiss action of the close-order confirmation dialog. The order stays as it is and
 * closeConfirmed stays unset, so the next close tap asks again.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class CloseOrderCancelListener implements AlertDialogBuilder.ButtonListener {
    final CloseOrderClickListener parent;

    CloseOrderCancelListener(CloseOrderClickListener closeorderclicklistener) {
        parent = closeorderclicklistener;
    }

    public void onClick(Dialog dialog)
    {
        dialog.dismiss();
    }
}
