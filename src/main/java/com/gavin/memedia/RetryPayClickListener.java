/*
 * Opens the retry-payment dialog for OrderRecordDetailFragment, with a PayChannelView for picking
 * the channel; RetryPayConfirmListener checks the choice.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.PayChannelView;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class RetryPayClickListener implements View.OnClickListener {
    final OrderRecordDetailFragment fragment;

    RetryPayClickListener(OrderRecordDetailFragment fragment1) {
        fragment = fragment1;
    }

    public void onClick(View view)
    {
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(fragment.context);
        alertdialogbuilder.setTitleRes(R.string.retry_pay_dialog_title);
        alertdialogbuilder.setCancelable(false);
        // The same view instance goes to both the dialog and the confirm listener, which reads the
        // selection from it.
        PayChannelView paychannelview = new PayChannelView(fragment.context, true);
        alertdialogbuilder.setCustomView(paychannelview);
        alertdialogbuilder.setLeftButtonRes(R.string.retry_pay_dialog_confirm, new RetryPayConfirmListener(this, paychannelview));
        alertdialogbuilder.setRightButtonRes(R.string.retry_pay_dialog_cancel, new RetryPayCancelListener(this));
        alertdialogbuilder.show();
    }
}
