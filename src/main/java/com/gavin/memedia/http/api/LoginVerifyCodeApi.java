/*
 * Sends a login verification-code request for a phone number to /Common/VerificationCodeSend and
 * reports the outcome through a LoginVerifyCodeListener. The single LoginVerifyCodeHandler built
 * in the constructor serves every request and reads the listener field without a null check, so
 * setListener must be called before any request.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpVerifyCode;
import com.gavin.memedia.http.model.request.HttpVerifyCodeRequest;

public class LoginVerifyCodeApi extends RequestSender<HttpVerifyCodeRequest> {

    private final MMResponseHandler<HttpVerifyCode> verifyCodeHandler;
    LoginVerifyCodeListener listener;

    public LoginVerifyCodeApi(Context context) {
        super(context);
        verifyCodeHandler = new LoginVerifyCodeHandler(this, HttpVerifyCode.class, context);
    }

    public void setListener(LoginVerifyCodeListener listener) {
        this.listener = listener;
    }

    public void requestVerifyCode(String phoneNumber) {
        HttpVerifyCodeRequest httpVerifyCodeRequest = new HttpVerifyCodeRequest();
        // codeType 1 separates this request from the registration variant, which sends 0 to the
        // same path.
        httpVerifyCodeRequest.codeType = 1;
        httpVerifyCodeRequest.mobilephone = phoneNumber;
        sendRequest("/Common/VerificationCodeSend", httpVerifyCodeRequest, verifyCodeHandler);
    }

    public interface LoginVerifyCodeListener {
        public static final int ERROR_CODE_INVALID = -1;
        public static final int ERROR_CODE_EXPIRED = -2;

        public void onCodeSent();

        public void onError(int code, String errMsg);
    }
}
