/*
 * Sends an empty MMRequest for the user's profile and builds a new anonymous response handler for
 * each call, closing over the callback passed in. Each search therefore reports to its own
 * callback, with no shared listener field. Code 0 yields the HttpUserInfo, while other codes and
 * transport errors yield the code and the text from getErrorMessage.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserInfo;
import com.gavin.memedia.http.model.request.MMRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches the logged-in user's profile (nickname, gender, birthday, avatar).
 */
public class UserInfoSearchInterface extends RequestSender<MMRequest> {

    private static final String SEARCH_PATH = "/Account/UserInfoSearch";

    public interface UserInfoSearchCallback {
        void onSuccess(HttpUserInfo userInfo);

        void onFailure(int errorCode, String message);
    }

    public UserInfoSearchInterface(Context context) {
        super(context);
    }

    public void searchUserInfo(final UserInfoSearchCallback callback) {
        sendRequest(SEARCH_PATH, new MMRequest(), new MMResponseHandler<HttpUserInfo>(HttpUserInfo.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpUserInfo response) {
                // The callback is used without a null check, so callers must pass one.
                if (response.header.resultCode == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response.header.resultCode, getErrorMessage(response.header.resultText));
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, getErrorMessage(message));
            }
        });
    }
}
