/*
 * Reply to retrying payment, with the order number and client payment string.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpRetryPayResponse extends MMResponse {

    /**
     * 订单号，付款没有成功，回调没成功，点击重新付款，会需要这个参数
     */

    public String orderNum;

    /**
     * 客户端支付需要这串参数号
     */
    public String clientPayStr;
}
