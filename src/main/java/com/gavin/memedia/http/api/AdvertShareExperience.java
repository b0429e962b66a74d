/*
 * Sends an advert-share request for one advert key and reports the server's answer to a listener
 * supplied by the caller. shareAdvert fills the request model and passes it to the inherited
 * sendRequest together with a new ShareExperienceCallback. That callback parses the reply and
 * routes it to onSuccess or onError of that listener. A zero result code in the response header
 * counts as success; any other code, or a transport failure, reaches onError.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpAdverShareExperienceResponse;
import com.gavin.memedia.http.model.request.HttpAdverShareExperienceRequest;

/**
 * Advert share experience request sender
 */
public class AdvertShareExperience extends RequestSender<HttpAdverShareExperienceRequest> {

    public static final String SHARE_EXPERIENCE_PATH = "/Product/AdvertsShareExperence";

    public AdvertShareExperience(Context context) {
        super(context);
    }

    /**
     * Each call wraps its own listener in a new callback, so shares still in flight report to
     * their own listeners rather than to a shared field.
     */
    public void shareAdvert(long advertKey, ShareExperienceListener listener) {
        HttpAdverShareExperienceRequest request = new HttpAdverShareExperienceRequest();
        request.advertKey = advertKey;
        sendRequest(SHARE_EXPERIENCE_PATH, request, new ShareExperienceCallback(context, listener));
    }

    public interface ShareExperienceListener {

        void onSuccess(HttpAdverShareExperienceResponse response);

        void onError(int code, String errorMsg);
    }

    private class ShareExperienceCallback extends MMResponseHandler<HttpAdverShareExperienceResponse> {
        private ShareExperienceListener listener;

        public ShareExperienceCallback(Context context, ShareExperienceListener listener) {
            super(context);
            this.listener = listener;
        }

        /**
         * The header result code, not the HTTP status, decides the outcome: a resultCode of 3
         * calls onError(3, ...) with resultText passed through getErrorMessage.
         */
        @Override
        public void onParsed(int statusCode, Header[] headers, HttpAdverShareExperienceResponse reportUserActionResponse) {
            if (reportUserActionResponse.header.resultCode == 0) {
                listener.onSuccess(reportUserActionResponse);
            } else {
                listener.onError(reportUserActionResponse.header.resultCode, getErrorMessage(reportUserActionResponse.header.resultText));
            }
        }

        @Override
        public void onError(int statusCode, String errorMessage) {
            listener.onError(statusCode, getErrorMessage(errorMessage));
        }
    }
}
