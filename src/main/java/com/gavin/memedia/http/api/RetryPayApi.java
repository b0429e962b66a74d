/*
 * Resends payment for an existing order by posting a caller-built HttpRetryPayRequest to
 * /Booking/retryPay through RequestSender. RetryPayHandler, created once in the constructor,
 * reports the reply to the RetryPayListener set via setListener.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpRetryPayResponse;
import com.gavin.memedia.http.model.request.HttpRetryPayRequest;

public class RetryPayApi extends RequestSender<HttpRetryPayRequest> {

    private static final String RETRY_PAY_PATH = "/Booking/retryPay";
    private final MMResponseHandler<HttpRetryPayResponse> handler;
    RetryPayListener listener;

    public RetryPayApi(Context context) {
        super(context);
        handler = new RetryPayHandler(this, HttpRetryPayResponse.class, this.context);
    }

    public void setListener(RetryPayListener listener) {
        this.listener = listener;
    }

    /**
     * The request is passed through unchanged, so the caller must fill in every field it needs.
     */
    public void retryPay(HttpRetryPayRequest httpRetryPayRequest) {
        sendRequest(RETRY_PAY_PATH, httpRetryPayRequest, handler);
    }

    public interface RetryPayListener {
        void onSuccess(HttpRetryPayResponse retryPayResponse);

        void onFailure(String errorMsg);
    }
}
