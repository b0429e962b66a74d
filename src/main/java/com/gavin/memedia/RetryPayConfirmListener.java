/*
 * Checks the channel chosen in the retry-payment dialog before starting payment.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.text.TextUtils;

import com.gavin.memedia.ui.PayChannelView;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class RetryPayConfirmListener implements AlertDialogBuilder.ButtonListener {
    final PayChannelView payChannelView;
    final RetryPayClickListener parent;

    RetryPayConfirmListener(RetryPayClickListener retrypayclicklistener, PayChannelView paychannelview) {
        parent = retrypayclicklistener;
        payChannelView = paychannelview;
    }

    public void onClick(Dialog dialog)
    {
        // An empty selection keeps the dialog open with a toast, and so does a "001" channel when
        // WeChat is not installed, so the user can pick again.
        if(TextUtils.isEmpty(payChannelView.getPayChannel()))
        {
            ToastUtils.showShortToast(parent.fragment.context, "\u8bf7\u9009\u62e9\u652f\u4ed8\u5e73\u53f0");
        } else
        if(TextUtils.equals("001", payChannelView.getPayChannel()) && !WXAPIFactory.createWXAPI(parent.fragment.context, null).isWXAppInstalled())
        {
            ToastUtils.showShortToast(parent.fragment.context, "\u5fae\u4fe1\u672a\u5b89\u88c5");
        } else
        {
            dialog.dismiss();
            // payChannel is stored before retryPay runs because RetryPayCallback later copies it
            // into PayInfo.payType.
            parent.fragment.payChannel = payChannelView.getPayChannel();
            parent.fragment.retryPay(payChannelView.getPayChannel());
        }
    }
}
