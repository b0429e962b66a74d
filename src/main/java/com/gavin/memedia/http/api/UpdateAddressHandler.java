/*
 * Maps the reply to an address update onto the listener of the owning UpdateAddressInterface.
 * Result code 0 means success, and any other code or a transport error becomes a failure that
 * carries only the text from getErrorMessage. Unlike the search handler there is no finish
 * callback, and the result code is not passed on.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.MMResponse;

class UpdateAddressHandler extends MMResponseHandler<MMResponse> {

    private final UpdateAddressInterface owner;

    UpdateAddressHandler(UpdateAddressInterface owner, Context context) {
        super(MMResponse.class, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int status, Header[] headers, MMResponse response) {
        if (owner.listener != null) {
            if (response.header.resultCode == 0) {
                owner.listener.onSuccess();
            } else {
                owner.listener.onFailure(getErrorMessage(response.header.resultText));
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        if (owner.listener != null) {
            owner.listener.onFailure(getErrorMessage(message));
        }
    }
}
