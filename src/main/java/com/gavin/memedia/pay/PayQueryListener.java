/*
 * Receives the answers to server payment queries. A success shows the success result; a failure
 * either schedules another query or shows the final failure.
 */
package com.gavin.memedia.pay;

import com.gavin.memedia.R;
import com.gavin.memedia.http.api.PayResultQueryApi;
import com.gavin.memedia.util.log.Logger;

class PayQueryListener implements PayResultQueryApi.PayResultListener {
    final PayActivity activity;

    PayQueryListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess() {
        PayActivity.showResult(activity, 1, activity.getString(R.string.order_pay_success));
    }

    @Override
    public void onPayFailure(String message) {
        Logger.c("message:" + message + ",mQueryPayResultCount:" + activity.queryCount);
        // queryCount starts at 0, so queries 1 to 3 that fail each schedule message 1 after 5000
        // ms. The fourth failed query, with a count of 4, shows failure.
        if (activity.queryCount <= 3) {
            activity.handler.sendEmptyMessageDelayed(1, 5000L);
        } else {
            PayActivity.showResult(activity, 0, activity.getString(R.string.pay_failed));
        }
    }
}
