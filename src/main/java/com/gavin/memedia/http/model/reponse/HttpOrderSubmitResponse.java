/*
 * Reply to an order submission, giving the order number and key plus the string the client payment
 * step needs.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpOrderSubmitResponse extends MMResponse {

    /**
     * 订单号，付款没有成功，回调没成功，点击重新付款，会需要这个参数
     */
    public String orderNum;

    /**
     * 订单Key
     */
    public long orderKey;

    /**
     * 客户端支付需要这串参数号
     */
    public String clientPayStr;
}
