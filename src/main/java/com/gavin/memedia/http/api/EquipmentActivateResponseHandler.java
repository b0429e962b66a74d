/*
 * Turns activation replies into listener calls. A resultCode of 0 passes the whole response to
 * onSuccess. Any other code passes the server's resultText through the base getErrorMessage, and
 * request errors pass their message the same way. Every call is skipped when no listener was
 * given.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpEquipmentActivateResponse;

/**
 * Uses the context-only base constructor, unlike DoWinningResponseHandler.
 */
class EquipmentActivateResponseHandler extends MMResponseHandler<HttpEquipmentActivateResponse> {

    private final EquipmentActivateInterface outer;

    EquipmentActivateResponseHandler(EquipmentActivateInterface outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpEquipmentActivateResponse response) {
        // The response is read without a null check, unlike EquipmentInitResponseHandler.
        if (response.header.resultCode == 0) {
            if (outer.listener != null) {
                outer.listener.onSuccess(response);
            }
        } else {
            if (outer.listener != null) {
                outer.listener.onError(getErrorMessage(response.header.resultText));
            }
        }
    }

    @Override
    public void onError(int status, String errorMsg) {
        if (outer.listener != null) {
            outer.listener.onError(getErrorMessage(errorMsg));
        }
    }
}
