/*
 * Delivers equipment-init replies to the listener when one is set. Unlike the other handlers, it
 * also guards against a null parsed response.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpEquipmentInitResponse;

class EquipmentInitResponseHandler extends MMResponseHandler<HttpEquipmentInitResponse> {

    private final EquipmentInitInterface outer;

    EquipmentInitResponseHandler(EquipmentInitInterface outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpEquipmentInitResponse response) {
        if (outer.listener != null) {
            // A null response and a non-zero resultCode are handled alike.
            if (null != response && 0 == response.header.resultCode) {
                outer.listener.onSuccess(response);
            } else {
                // The error is reported with getErrorMessage(""), so the server's resultText is
                // never passed on.
                outer.listener.onError(getErrorMessage(""));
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
