/*
 * Sends a profile update that is either built from three fields or supplied whole. Each call gets
 * its own anonymous handler that closes over the given callback. Both overloads post to the same
 * path, decode the same response type and treat the reply the same way: code 0 calls onSuccess,
 * anything else calls onFailure. Unlike the other senders here, the server text and the transport
 * message go out raw, without getErrorMessage.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserInfoUpdateResponse;
import com.gavin.memedia.http.model.request.HttpUserInfoUpdateRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Saves the user's nickname, gender and birthday. A failure passes on the server's text, or
 * null when there is none.
 */
public class UserInfoUpdateInterface extends RequestSender<HttpUserInfoUpdateRequest> {

    private static final String UPDATE_PATH = "/Account/UserInfoUpdate";

    public interface UserInfoUpdateCallback {
        void onSuccess();

        void onFailure(int errorCode, String message);
    }

    public UserInfoUpdateInterface(Context context) {
        super(context);
    }

    /**
     * birthday is a time in milliseconds, sent as text.
     */
    public void updateUserInfo(int gender, long birthday, String userName, final UserInfoUpdateCallback callback) {
        // Only gender, birthday and userName are set; other fields such as advertsLike are left as
        // a new request has them, so use the other overload to send those.
        HttpUserInfoUpdateRequest request = new HttpUserInfoUpdateRequest();
        request.gender = gender;
        // For example, a birthday of 631152000000 is sent as the string "631152000000".
        request.birthday = String.valueOf(birthday);
        request.userName = userName;
        sendRequest(UPDATE_PATH, request, new MMResponseHandler<HttpUserInfoUpdateResponse>(HttpUserInfoUpdateResponse.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpUserInfoUpdateResponse response) {
                if (response.header.resultCode == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.header.resultCode, response.header.resultText);
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Sends a request the caller filled in whole, such as the liked video types (advertsLike)
     * together with the rest of the profile unchanged.
     */
    public void updateUserInfo(HttpUserInfoUpdateRequest request, final UserInfoUpdateCallback callback) {
        // This handler body matches the one in the first overload, so any change to how replies
        // are read must be made in both.
        sendRequest(UPDATE_PATH, request, new MMResponseHandler<HttpUserInfoUpdateResponse>(HttpUserInfoUpdateResponse.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpUserInfoUpdateResponse response) {
                if (response.header.resultCode == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.header.resultCode, response.header.resultText);
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
