/*
 * Routes the order-submission reply to the OrderSubmitApi's listener, skipping every callback when
 * no listener is set.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpOrderSubmitResponse;

class OrderSubmitHandler extends MMResponseHandler<HttpOrderSubmitResponse> {

    final OrderSubmitApi owner;

    OrderSubmitHandler(OrderSubmitApi owner, Class<HttpOrderSubmitResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpOrderSubmitResponse httpOrderSubmitResponse) {
        // On a non-zero result the server's own resultCode becomes the error code, e.g. a reply
        // with resultCode 3 gives onError(3, message), so callers see server codes rather than
        // ERROR_UNKNOWN.
        if (httpOrderSubmitResponse.header.resultCode == OrderSubmitApi.OK_CODE) {
            if (null != owner.listener) {
                owner.listener.onSuccess(httpOrderSubmitResponse);
            }
        } else {
            if (null != owner.listener) {
                owner.listener.onError(httpOrderSubmitResponse.header.resultCode,
                        getErrorMessage(httpOrderSubmitResponse.header.resultText));
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (null != owner.listener) {
            // Transport errors carry the error code and message supplied by the base handler, with
            // the message passed through getErrorMessage.
            owner.listener.onError(errorCode, getErrorMessage(message));
        }
    }
}
