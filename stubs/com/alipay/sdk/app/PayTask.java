// A stand-in for Alipay's PayTask, holding only what the app calls. It reaches no payment service:
// pay() always answers "not paid" (resultStatus 4000, payment failed), unless a test has set another
// status with setResultStatusForTesting.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String NOT_PAID = "4000";

    private static volatile String testResultStatus;

    /**
     * The activity is ignored in this stub; Alipay's PayTask shows its payment screen over it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that pay() answers from now on; null restores "not paid". */
    public static void setResultStatusForTesting(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public String pay(String payInfo) {
        String status = testResultStatus != null ? testResultStatus : NOT_PAID;
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
