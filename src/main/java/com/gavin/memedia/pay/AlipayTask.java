/*
 * Runs the Alipay SDK's blocking pay call on the thread that starts it. The raw result string is
 * then posted to the activity's handler as message 0, where PayHandler parses it.
 */
package com.gavin.memedia.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayTask implements Runnable {
    final PayActivity activity;

    AlipayTask(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        String result = alipay.pay(activity.payInfo.payParams);

        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
