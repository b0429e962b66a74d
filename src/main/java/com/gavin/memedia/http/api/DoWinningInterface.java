/*
 * Sends a draw request for one advert key to the fixed winning path. DoWinningResponseHandler
 * turns the reply into a call on the listener. The listener must be set through setListener before
 * doWinning, because the handler calls it without a null check.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpDoWinningResult;
import com.gavin.memedia.http.model.request.HttpDoWinningRequest;

/**
 * @Description: 摇奖功能
 */
public class DoWinningInterface extends RequestSender<HttpDoWinningRequest> {

    private static final String DO_WINNING_PATH = "/Product/AdvertsWinning";

    private final MMResponseHandler<HttpDoWinningResult> responseHandler;

    DoWinningCallback listener;

    public interface DoWinningCallback {
        /**
         * Passed to onError when the server answers with a non-zero resultCode, in place of a
         * request status.
         */
        public static final int NO_VALUE = -1;

        void onSuccess(int experience);

        void onError(int statusCode);
    }

    public void setListener(DoWinningCallback listener) {
        this.listener = listener;
    }

    public DoWinningInterface(Context context) {
        super(context);

        // The handler keeps a reference to this object and reads its listener only when a reply
        // arrives.
        responseHandler = new DoWinningResponseHandler(this, HttpDoWinningResult.class, context);
    }

    public void doWinning(int advertKey) {
        HttpDoWinningRequest request = new HttpDoWinningRequest();
        request.advertKey = advertKey;
        sendRequest(DO_WINNING_PATH, request, responseHandler);
    }

}
