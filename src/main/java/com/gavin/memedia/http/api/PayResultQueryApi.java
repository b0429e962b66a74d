/*
 * Asks the server whether an order's payment has completed by sending the order number to
 * /Booking/isCompletePay through RequestSender. The single PayResultHandler created in the
 * constructor serves every query and reads the listener field directly, so setListener must
 * precede queryPayResult.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpQueryPayResultRequest;

public class PayResultQueryApi extends RequestSender<HttpQueryPayResultRequest> {
    private static final String PAY_RESULT_PATH = "/Booking/isCompletePay";
    private final MMResponseHandler<MMResponse> handler;
    PayResultListener listener;

    public PayResultQueryApi(Context context) {
        super(context);
        handler = new PayResultHandler(this, MMResponse.class, this.context);
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    public void queryPayResult(String orderNum) {
        HttpQueryPayResultRequest httpQueryPayResultRequest = new HttpQueryPayResultRequest();
        httpQueryPayResultRequest.orderNum = orderNum;
        sendRequest(PAY_RESULT_PATH, httpQueryPayResultRequest, handler);
    }

    /**
     * Success carries no data and failure carries only a message.
     */
    public interface PayResultListener {
        public void onPaySuccess();

        public void onPayFailure(String errMessage);
    }
}
