/*
 * Turns the parsed reply of the address search into calls on the listener of the owning
 * SearchAddressInterface. The handler reads that listener when the reply comes, so a callback set
 * after the request was sent still receives it. Result code 0 hands over the result, and any other
 * code or a transport error reports a failure. Both paths end with onFinish.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;

import java.util.ArrayList;

class SearchAddressHandler extends MMResponseHandler<HttpUserAddressSearchResult> {

    private final SearchAddressInterface owner;

    SearchAddressHandler(SearchAddressInterface owner, Context context) {
        super(HttpUserAddressSearchResult.class, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpUserAddressSearchResult response) {
        // With no listener set, the reply is dropped without any callback.
        if (owner.listener != null) {
            if (response.header.resultCode == 0) {
                // A user without addresses may get no list at all.
                if (response.address == null) {
                    response.address = new ArrayList<HttpUserAddressSearchResult.UserAddress>();
                }
                owner.listener.onSearchAddress(response);
            } else {
                owner.listener.onFailure(response.header.resultCode,
                        getErrorMessage(response.header.resultText));
            }
            owner.listener.onFinish();
        }
    }

    @Override
    public void onError(int code, String message) {
        if (owner.listener != null) {
            owner.listener.onFailure(code, getErrorMessage(message));
            owner.listener.onFinish();
        }
    }
}
