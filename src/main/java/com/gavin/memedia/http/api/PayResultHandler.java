/*
 * Turns the pay-completion query reply into onPaySuccess or onPayFailure on the owning
 * PayResultQueryApi's listener, logging each failure; the listener is called without a null check.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.util.log.Logger;

class PayResultHandler extends MMResponseHandler<MMResponse> {

    final PayResultQueryApi owner;

    PayResultHandler(PayResultQueryApi owner, Class<MMResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, MMResponse mmResponse) {
        // Only resultCode 0 counts as paid. Every other code, and every transport error, ends in
        // onPayFailure with only a message, so callers cannot tell the two failure kinds apart.
        if (mmResponse.header.resultCode == 0) {
            owner.listener.onPaySuccess();
        } else {
            Logger.debug("PayResultQueryInterface：error with invalid resultCode");
            owner.listener.onPayFailure(getErrorMessage(mmResponse.header.resultText));
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        Logger.debug("PayResultQueryInterface：error with errorCode，" + code);
        owner.listener.onPayFailure(getErrorMessage(errMsg));
    }
}
