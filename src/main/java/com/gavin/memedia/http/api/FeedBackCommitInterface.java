/*
 * Wraps the feedback text in an HttpFeedBackCommitRequest and sends it to FEEDBACK_PATH through
 * RequestSender, with a new anonymous handler per call bound to the callback passed in, so
 * overlapping sends each report to their own callback.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpFeedBackCommitRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Sends the user's feedback text.
 */
public class FeedBackCommitInterface extends RequestSender<HttpFeedBackCommitRequest> {

    private static final String FEEDBACK_PATH = "/Common/FeedBackCommit";

    public interface FeedBackCallback {
        void onSuccess();

        void onFailure(String message);
    }

    public FeedBackCommitInterface(Context context) {
        super(context);
    }

    /**
     * content is sent as given, empty or not; callback is called on every outcome and must not be
     * null.
     */
    public void commitFeedBack(String content, final FeedBackCallback callback) {
        HttpFeedBackCommitRequest request = new HttpFeedBackCommitRequest();
        request.feedbackContent = content;
        sendRequest(FEEDBACK_PATH, request, new MMResponseHandler<MMResponse>(MMResponse.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, MMResponse response) {
                // resultCode 0 is success; any other code passes the server's text through
                // getErrorMessage.
                if (response.header.resultCode == 0) {
                    callback.onSuccess();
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
