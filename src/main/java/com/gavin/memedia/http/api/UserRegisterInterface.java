/*
 * Fills a register request from the phone, the SMS code and the user name, then sends it with a
 * new anonymous handler per call. That handler reports to the callback field as it stands when the
 * reply arrives. Success needs both HttpUserRegisterResult.SUCCESS_CODE and a non-null baseInfo;
 * everything else goes to onFailure with text passed through getErrorMessage.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserRegisterResult;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.http.model.request.HttpUserRegisterRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Registers a phone number with its SMS code and a user name. Success hands over the new user's
 * base info; failures carry an HttpUserRegisterResult code (or a transport code) and a text.
 */
public class UserRegisterInterface extends RequestSender<HttpUserRegisterRequest> {

    private static final String REGISTER_PATH = "/Account/UserRegister";

    /**
     * Read at reply time without a null check, so setCallback must be called before the reply
     * arrives. A later setCallback also redirects replies still pending.
     */
    private UserRegisterCallback callback;

    public interface UserRegisterCallback {
        void onSuccess(UserBaseInfo info);

        void onFailure(int code, String msg);
    }

    public UserRegisterInterface(Context context) {
        super(context);
    }

    public void setCallback(UserRegisterCallback callback) {
        this.callback = callback;
    }

    public void registerUser(String phone, String verifyCode, String userName) {
        HttpUserRegisterRequest request = new HttpUserRegisterRequest();
        // The phone number is sent as loginName.
        request.loginName = phone;
        request.verifyCode = verifyCode;
        request.userName = userName;
        sendRequest(REGISTER_PATH, request, new MMResponseHandler<HttpUserRegisterResult>(HttpUserRegisterResult.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpUserRegisterResult response) {
                // A success code that comes with no baseInfo is still reported as a failure,
                // carrying that success code.
                if (response.header.resultCode == HttpUserRegisterResult.SUCCESS_CODE && response.baseInfo != null) {
                    callback.onSuccess(response.baseInfo);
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
