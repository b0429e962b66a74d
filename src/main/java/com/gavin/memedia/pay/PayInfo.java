/*
 * Payment request passed as an intent extra to PayActivity. payType chooses WeChat or Alipay,
 * payParams is the SDK request, and orderNo identifies the order in server queries.
 */
package com.gavin.memedia.pay;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int KIND_PRIMARY = 0;
    public static final int KIND_SECONDARY = 1;

    public int channel;
    public int payWay;
    public long rewardId;
    public String payParams;
    public String orderNo;
    public String payType;
}
