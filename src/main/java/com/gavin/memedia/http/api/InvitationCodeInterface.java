/*
 * Sends a bare MMRequest to INVITATION_PATH through RequestSender, with a new anonymous handler
 * per call that hands the whole HttpInvitationCode reply to the callback passed in, so each fetch
 * has its own callback.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpInvitationCode;
import com.gavin.memedia.http.model.request.MMRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches the user's invitation code with its rules, reward per invite and invite count.
 */
public class InvitationCodeInterface extends RequestSender<MMRequest> {

    private static final String INVITATION_PATH = "/Account/InvitationCode";

    public interface InvitationCodeCallback {
        void onSuccess(HttpInvitationCode invitation);

        void onFailure(String message);
    }

    public InvitationCodeInterface(Context context) {
        super(context);
    }

    /**
     * callback is called on every outcome and must not be null.
     */
    public void fetchInvitationCode(final InvitationCodeCallback callback) {
        sendRequest(INVITATION_PATH, new MMRequest(), new MMResponseHandler<HttpInvitationCode>(HttpInvitationCode.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpInvitationCode response) {
                // Only resultCode 0 passes the reply on; any other code sends the server's text
                // through getErrorMessage to onFailure.
                if (response.header.resultCode == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(getErrorMessage(response.header.resultText));
                }
            }

            @Override
            public void onError(int code, String message) {
                // The transport code is dropped; only the message reaches the callback.
                callback.onFailure(getErrorMessage(message));
            }
        });
    }
}
