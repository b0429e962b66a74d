/*
 * Delivers the retry-pay reply to the owning RetryPayApi's listener without a null check.
 * resultCode 0 passes the whole response to onSuccess, while any other code logs and passes only a
 * message to onFailure.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpRetryPayResponse;
import com.gavin.memedia.util.log.Logger;

class RetryPayHandler extends MMResponseHandler<HttpRetryPayResponse> {

    final RetryPayApi owner;

    RetryPayHandler(RetryPayApi owner, Class<HttpRetryPayResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpRetryPayResponse retryPayResponse) {
        if (retryPayResponse.header.resultCode == 0) {
            owner.listener.onSuccess(retryPayResponse);
        } else {
            Logger.debug("RetryPayInterface：error with invalid resultCode");
            // This path and the transport error path below both run their text through
            // getErrorMessage, so onFailure gets the same kind of message from either path.
            owner.listener.onFailure(getErrorMessage(retryPayResponse.header.resultText));
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        Logger.debug("RetryPayInterface：error with errorCode，" + code);
        owner.listener.onFailure(getErrorMessage(errMsg));
    }
}
