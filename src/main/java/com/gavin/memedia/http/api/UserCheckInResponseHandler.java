/*
 * Sorts the check-in reply into three outcomes for the listener of the owning
 * UserCheckInInterface. Result code 0 passes the response, HttpUserCheckInResponse.HAS_CHECK_IN
 * calls onAlreadyCheckedIn, and any other code fails.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpUserCheckInResponse;

class UserCheckInResponseHandler extends MMResponseHandler<HttpUserCheckInResponse> {

    private final UserCheckInInterface outer;

    UserCheckInResponseHandler(UserCheckInInterface outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpUserCheckInResponse response) {
        if (outer.listener != null) {
            if (0 == response.header.resultCode) {
                outer.listener.onSuccess(response);
            } else if (HttpUserCheckInResponse.HAS_CHECK_IN == response.header.resultCode) {
                outer.listener.onAlreadyCheckedIn();
            } else {
                outer.listener.onFailure();
            }
        }
    }

    /**
     * Transport errors and unknown codes share the onFailure that takes no arguments, so the
     * caller cannot tell them apart.
     */
    @Override
    public void onError(int status, String errorMsg) {
        if (outer.listener != null) {
            outer.listener.onFailure();
        }
    }
}
