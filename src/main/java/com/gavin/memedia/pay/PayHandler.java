/*
 * Handles PayActivity's messages on the main thread. Message 0 carries the raw Alipay result
 * string, which is parsed with PayResult and mapped to a server query, a cancel message or a
 * failure message. Message 1 repeats the server query, 3 finishes with success and 4 finishes with
 * failure.
 */
package com.gavin.memedia.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.util.log.Logger;

class PayHandler extends Handler {
    final PayActivity activity;

    PayHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Logger.c("alipay result success");
                    PayActivity.showMessage(activity, R.string.wait_for_pay_result);
                    activity.queryPayResult();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Logger.c("alipay result wait for confirm");
                    PayActivity.showMessage(activity, R.string.wait_for_pay_result);
                    activity.queryPayResult();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Logger.c("User cancel pay.");
                    PayActivity.showResult(activity, 0, activity.getString(R.string.pay_canceled));
                } else {
                    Logger.c("alipay result failed");
                    PayActivity.showResult(activity, 0, activity.getString(R.string.pay_failed));
                }
                break;
            case 1:
                activity.queryPayResult();
                break;
            case 4:
                activity.finishWithFailure();
                break;
            case 3:
                activity.finishWithSuccess();
                break;
            default:
                break;
        }
    }
}
