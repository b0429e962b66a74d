/*
 * Handles the retry-payment reply for OrderRecordDetailFragment. A reply with client pay
 * parameters launches PayActivity for a result. An empty reply, or a failure, restores the close
 * and retry buttons and shows a message.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gavin.memedia.http.api.RetryPayApi;
import com.gavin.memedia.http.model.reponse.HttpRetryPayResponse;
import com.gavin.memedia.pay.PayActivity;
import com.gavin.memedia.pay.PayInfo;
import com.gavin.memedia.util.ToastUtils;

class RetryPayCallback implements RetryPayApi.RetryPayListener {
    final OrderRecordDetailFragment fragment;

    RetryPayCallback(OrderRecordDetailFragment fragment1) {
        fragment = fragment1;
    }

    public void onSuccess(HttpRetryPayResponse httpretrypayresponse)
    {
        // A reply without clientPayStr is treated as a failure even though the request itself
        // succeeded: the buttons come back and loading ends.
        if(TextUtils.isEmpty(httpretrypayresponse.clientPayStr))
        {
            ToastUtils.showShortToast(fragment.context, "\u8ba2\u5355\u5904\u7406\u5931\u8d25,\u8bf7\u91cd\u8bd5");
            fragment.retryOrderLayout.findViewById(R.id.close_order).setEnabled(true);
            fragment.retryOrderLayout.findViewById(R.id.retry_pay).setEnabled(true);
            fragment.loadingView.hide();
        } else
        {
            fragment.loadingView.hide();
            // When fragment.getActivity() is null nothing is started, though loading is already hidden.
            if(fragment.getActivity() != null)
            {
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), PayActivity.class);
                Bundle bundle = new Bundle();
                PayInfo payinfo = new PayInfo();
                // PayInfo is built from the server's pay string and order number, the channel that
                // RetryPayConfirmListener stored before retryPay, payWay 1 and the order's
                // codeType. It travels as the serializable "pay_info" extra.
                payinfo.payParams = httpretrypayresponse.clientPayStr;
                payinfo.orderNo = httpretrypayresponse.orderNum;
                payinfo.payType = fragment.payChannel;
                payinfo.payWay = 1;
                payinfo.channel = fragment.detail.codeType;
                bundle.putSerializable("pay_info", payinfo);
                intent.putExtras(bundle);
                // Started from the fragment with request code 1, so the result is delivered to the
                // fragment's onActivityResult.
                fragment.startActivityForResult(intent, 1);
            }
        }
    }

    public void onFailure(String s)
    {
        fragment.retryOrderLayout.findViewById(R.id.close_order).setEnabled(true);
        fragment.retryOrderLayout.findViewById(R.id.retry_pay).setEnabled(true);
        fragment.loadingView.hide();
        ToastUtils.showShortToast(fragment.context, s);
    }
}
