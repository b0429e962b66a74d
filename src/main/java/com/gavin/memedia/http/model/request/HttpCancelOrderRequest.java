/*
 * Order cancellation request, identified by the order number string.
 */
package com.gavin.memedia.http.model.request;

/**
 * 取消订单
 */
public class HttpCancelOrderRequest extends MMRequest {

    public String orderNum;
}
