/*
 * Passes the grade reply to the listener of the owning UserGradeInterface when the header code is
 * 0. Any other code, and any transport error, becomes an onFailure with no code or text, so the
 * caller only learns that the fetch did not succeed.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpUserGradeResponse;

class UserGradeResponseHandler extends MMResponseHandler<HttpUserGradeResponse> {

    private final UserGradeInterface outer;

    UserGradeResponseHandler(UserGradeInterface outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpUserGradeResponse response) {
        if (outer.listener != null) {
            if (0 == response.header.resultCode) {
                outer.listener.onSuccess(response);
            } else {
                outer.listener.onFailure();
            }
        }
    }

    @Override
    public void onError(int status, String errorMsg) {
        if (outer.listener != null) {
            outer.listener.onFailure();
        }
    }
}
