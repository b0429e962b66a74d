/*
 * Delivers the asset reply to the listener of the owning UserAssetInterface. A header code equal
 * to HttpUserAsset.SUCCESS_CODE passes the whole response, and any other code is passed on as the
 * failure code.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpUserAsset;

class UserAssetResponseHandler extends MMResponseHandler<HttpUserAsset> {

    private final UserAssetInterface outer;

    UserAssetResponseHandler(UserAssetInterface outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpUserAsset response) {
        if (outer.listener != null) {
            if (HttpUserAsset.SUCCESS_CODE == response.header.resultCode) {
                outer.listener.onSuccess(response);
            } else {
                outer.listener.onFailure(response.header.resultCode);
            }
        }
    }

    /**
     * A transport error reports its status as the error code, so onFailure receives either a
     * server result code or a transport status in the same int, with nothing to tell which.
     */
    @Override
    public void onError(int status, String errorMsg) {
        if (outer.listener != null) {
            outer.listener.onFailure(status);
        }
    }
}
