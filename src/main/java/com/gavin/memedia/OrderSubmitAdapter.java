/*
 * Bridges OrderSubmitApi's listener to a SubmitCallback owned by the caller. Each answer ends in
 * exactly one of onSubmitSuccess, onToPaySuccess or onFailure, followed by onFinish. The pay case
 * builds a PayInfo from the response and the fragment's rewardDetail and wraps it in a PayActivity
 * intent, which goes to the callback instead of being started here.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.text.TextUtils;

import com.gavin.memedia.http.api.OrderSubmitApi;
import com.gavin.memedia.http.model.reponse.HttpOrderSubmitResponse;
import com.gavin.memedia.pay.PayActivity;
import com.gavin.memedia.pay.PayConstants;
import com.gavin.memedia.pay.PayInfo;

/**
 * Turns the OrderSubmitApi result into the fragment's callbacks: an order with nothing left to pay
 * (empty clientPayStr) is done, otherwise the pay screen is opened for the cash part, with the
 * channel chosen at submit (fragment.selectedPayChannel).
 */
class OrderSubmitAdapter implements OrderSubmitApi.OrderSubmitListener {

    interface SubmitCallback {
        void onStart();

        void onFailure(int retCode, long time, String message);

        void onSubmitSuccess(long orderIndex);

        void onToPaySuccess(Intent toPayIntent);

        void onFinish();
    }

    final PlaceOrderFragment fragment;
    private final SubmitCallback callback;

    OrderSubmitAdapter(PlaceOrderFragment fragment, SubmitCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpOrderSubmitResponse response) {
        // TextUtils.isEmpty also counts null as empty; the orderKey is passed on as the order
        // index.
        if (TextUtils.isEmpty(response.clientPayStr)) {
            callback.onSubmitSuccess(response.orderKey);
        } else {
            PayInfo payInfo = new PayInfo();
            payInfo.payParams = response.clientPayStr;
            payInfo.orderNo = response.orderNum;
            payInfo.payType = fragment.selectedPayChannel;
            payInfo.payWay = PayConstants.PAY_WAY_REWARD;
            // rewardId carries the orderKey, the same value the no-payment path reports.
            payInfo.rewardId = response.orderKey;
            payInfo.channel = fragment.rewardDetail.rewardType;
            // The intent is only built here; starting it is left to onToPaySuccess.
            Intent toPayIntent = new Intent(fragment.getActivity(), PayActivity.class);
            toPayIntent.putExtra(PayActivity.EXTRA_PAY_INFO, payInfo);
            callback.onToPaySuccess(toPayIntent);
        }
        callback.onFinish();
    }

    /**
     * The API gives no time with an error, so 0 is passed.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailure(errorCode, 0, errorMsg);
        callback.onFinish();
    }
}
