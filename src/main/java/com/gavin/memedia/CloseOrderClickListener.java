/*
 * Handles the close-order button of OrderRecordDetailFragment by building a confirmation dialog
 * whose buttons are CloseOrderConfirmListener and CloseOrderCancelListener.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;

/**
 * Asks for confirmation only on the first close. Once CloseOrderConfirmListener sets
 * closeConfirmed, later taps call cancelOrder directly.
 */
class CloseOrderClickListener implements View.OnClickListener {
    final OrderRecordDetailFragment fragment;

    CloseOrderClickListener(OrderRecordDetailFragment fragment1) {
        fragment = fragment1;
    }

    public void onClick(View view)
    {
        if(fragment.closeConfirmed)
        {
            fragment.cancelOrder();
        } else
        {
            AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(fragment.context);
            alertdialogbuilder.setTitleRes(R.string.close_order_warning_dialog_title);
            alertdialogbuilder.setMessageRes(R.string.close_order_warning_dialog_content);
            // Not cancelable, so back or an outside tap cannot close it. The user must choose one
            // of the two buttons.
            alertdialogbuilder.setCancelable(false);
            // The left button confirms and the right one cancels. Both listeners receive this
            // object so they can reach fragment.
            alertdialogbuilder.setLeftButtonRes(R.string.close_order_warning_dialog_confirm, new CloseOrderConfirmListener(this));
            alertdialogbuilder.setRightButtonRes(R.string.close_order_warning_dialog_cancel, new CloseOrderCancelListener(this));
            DialogUtils.showIfActive(alertdialogbuilder, fragment.context);
        }
    }
}
