/*
 * Maps a parsed draw reply onto DoWinningCallback. A resultCode of 0 delivers the experience
 * value, any other code sends NO_VALUE, and a request error forwards its status number.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpDoWinningResult;
import com.gavin.memedia.util.log.Logger;

class DoWinningResponseHandler extends MMResponseHandler<HttpDoWinningResult> {

    private final DoWinningInterface outer;

    DoWinningResponseHandler(DoWinningInterface mDoWinningInterface,
            Class clz, Context context) {
        // Unlike the equipment handlers, this one passes the target class to the base handler
        // along with the context.
        super(clz, context);
        this.outer = mDoWinningInterface;
    }

    @Override
    public void onParsed(int status, Header[] headers, HttpDoWinningResult response) {
        if (response.header.resultCode == 0) {
            outer.listener.onSuccess(response.experience);
        } else {
            Logger.info("HttpVideoTypeInterface：error with invalid resultCode");
            outer.listener.onError(DoWinningInterface.DoWinningCallback.NO_VALUE);
        }
    }

    @Override
    public void onError(int status, String errorMsg) {
        Logger.info("HttpVideoTypeInterface：error with errorCode，" + status);
        // The error message is dropped; only the status reaches the listener.
        outer.listener.onError(status);
    }
}
