/*
 * Sends an empty check-in request through the one UserCheckInResponseHandler built in the
 * constructor and reused by each checkIn call. The listener is fixed at construction and has no
 * setter. The handler reads it only when a reply arrives, and a null listener means the reply is
 * dropped.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserCheckInResponse;
import com.gavin.memedia.http.model.request.HttpUserCheckInRequest;

/**
 * Sends the logged-in user's daily check-in.
 */
public class UserCheckInInterface extends RequestSender<HttpUserCheckInRequest> {

    /**
     * The server path for the daily check-in, sent through RequestSender.
     */
    private static final String CHECK_IN_PATH = "/Account/UserCheckIn";

    UserCheckInCallback listener;

    private MMResponseHandler<HttpUserCheckInResponse> responseHandler;

    public interface UserCheckInCallback {
        void onSuccess(HttpUserCheckInResponse response);

        void onFailure();

        /**
         * The server answered HttpUserCheckInResponse.HAS_CHECK_IN.
         */
        void onAlreadyCheckedIn();
    }

    public UserCheckInInterface(Context context, UserCheckInCallback listener) {
        super(context);
        this.responseHandler = new UserCheckInResponseHandler(this, context);
        // Assigned after the handler is made, which is harmless because the handler only reads
        // this field once a reply comes.
        this.listener = listener;
    }

    public void checkIn() {
        HttpUserCheckInRequest request = new HttpUserCheckInRequest();
        sendRequest(CHECK_IN_PATH, request, responseHandler);
    }
}
