/*
 * Receives WeChat payment outcomes broadcast as ACTION_WX_PAY_RESULT and passes them to
 * PayActivity. A success leads to a server query; any other code shows a cancel or failure result.
 */
package com.gavin.memedia.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gavin.memedia.R;
import com.gavin.memedia.util.log.Logger;

class WxPayReceiver extends BroadcastReceiver {
    final PayActivity activity;

    WxPayReceiver(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PayActivity.ACTION_WX_PAY_RESULT.equals(intent.getAction())) {
            // Clearing this flag makes a later onResume skip its own query and makes a back press
            // do nothing.
            activity.isPayStarted = false;
            // A missing errCode defaults to 1, which falls into the failure branch. Code 0 means
            // success and -2 means cancelled.
            int result = intent.getIntExtra("errCode", 1);
            Logger.c("wx.errCode:" + result);
            if (result == 0) {
                PayActivity.showMessage(activity, R.string.wait_for_pay_result);
                activity.queryPayResult();
            } else if (result == -2) {
                PayActivity.showResult(activity, 0, activity.getString(R.string.pay_canceled));
            } else {
                PayActivity.showResult(activity, 0, activity.getString(R.string.pay_failed));
            }
        }
    }
}
