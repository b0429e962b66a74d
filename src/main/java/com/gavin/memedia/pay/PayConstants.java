/*
 * Holds shared constants: the payType codes compared with PayInfo.payType, the payWay values, and
 * the WeChat app id that PayActivity registers.
 */
package com.gavin.memedia.pay;

public class PayConstants {
    public static final String PAY_TYPE_NONE = "000";
    public static final String PAY_TYPE_WX = "001";

    public static final int PAY_WAY_REWARD = 0;
    public static final int PAY_WAY_PURCHASE = 1;
    public static final int PAY_WAY_OTHER = 2;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
