/*
 * Cancels a booking identified by an order number. cancelOrder wraps the number in a request model
 * and sends it with one CancelOrderCallback shared by all calls, which reports to the listener
 * field. setListener has to be called before a reply arrives, because the callback reads that
 * field when it runs.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpCancelOrderRequest;

/**
 * 取消订单
 */
public class CancelOrder extends RequestSender<HttpCancelOrderRequest> {

    private static final String CANCEL_ORDER_PATH = "/Booking/cancle";

    CancelOrderListener listener;
    /**
     * A field initializer runs after super(context) returns, so it reads context only once the
     * superclass constructor has finished.
     */
    private final MMResponseHandler<MMResponse> callback = new CancelOrderCallback(this, MMResponse.class, context);

    public interface CancelOrderListener {
        void onSuccess();

        void onError(String msg);
    }

    public CancelOrder(Context context) {
        super(context);
    }

    public void setListener(CancelOrderListener listener) {
        this.listener = listener;
    }

    public void cancelOrder(String orderNum) {
        HttpCancelOrderRequest request = new HttpCancelOrderRequest();
        request.orderNum = orderNum;
        sendRequest(CANCEL_ORDER_PATH, request, callback);
    }
}
