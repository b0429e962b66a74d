/*
 * Passes the search reply to the owning AdvertsSearchInterface's listener: resultCode 0 calls
 * onSuccess with the whole reply, and any other code or a transport error calls onFailure with
 * text from getErrorMessage.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpAdvertsSearchResponse;

class AdvertsSearchResponseHandler extends MMResponseHandler<HttpAdvertsSearchResponse> {

    private final AdvertsSearchInterface outer;

    AdvertsSearchResponseHandler(AdvertsSearchInterface outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpAdvertsSearchResponse response) {
        // With no listener set when the reply arrives, the result is dropped.
        if (outer.listener != null) {
            if (0 == response.header.resultCode) {
                outer.listener.onSuccess(response);
            } else {
                outer.listener.onFailure(response.header.resultCode,
                        getErrorMessage(response.header.resultText));
            }
        }
    }

    @Override
    public void onError(int status, String errorMsg) {
        if (outer.listener != null) {
            // The HTTP status fills the errorCode slot, so server codes and HTTP statuses share
            // one parameter.
            outer.listener.onFailure(status, getErrorMessage(errorMsg));
        }
    }
}
