/*
 * Forwards search replies to the listener if one is set. A resultCode of 0 passes the response.
 * Any other code passes the server's resultText through getErrorMessage, and request errors pass
 * their own message the same way.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpEquipmentSearchResponse;

class EquipmentSearchResponseHandler extends MMResponseHandler<HttpEquipmentSearchResponse> {

    private final EquipmentSearchInterface outer;

    EquipmentSearchResponseHandler(EquipmentSearchInterface outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpEquipmentSearchResponse response) {
        if (outer.listener != null) {
            if (response.header.resultCode == 0) {
                outer.listener.onSuccess(response);
            } else {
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
