/*
 * Sends a registration verification-code request for a phone number to
 * /Common/VerificationCodeSend and reports the outcome through a RegisterVerifyCodeListener. The
 * handler built in the constructor is reused for every request and reads the listener field
 * without a null check, so setListener must come first.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpVerifyCode;
import com.gavin.memedia.http.model.request.HttpVerifyCodeRequest;

public class RegisterVerifyCodeApi extends RequestSender<HttpVerifyCodeRequest> {

    private final MMResponseHandler<HttpVerifyCode> verifyCodeHandler;
    RegisterVerifyCodeListener listener;

    public RegisterVerifyCodeApi(Context context) {
        super(context);
        verifyCodeHandler = new RegisterVerifyCodeHandler(this, HttpVerifyCode.class, context);
    }

    public void setListener(RegisterVerifyCodeListener listener) {
        this.listener = listener;
    }

    public void requestVerifyCode(String phoneNumber) {
        HttpVerifyCodeRequest httpVerifyCodeRequest = new HttpVerifyCodeRequest();
        // codeType 0 marks the registration case; the login API sends 1 to the same path.
        httpVerifyCodeRequest.codeType = 0;
        httpVerifyCodeRequest.mobilephone = phoneNumber;
        sendRequest("/Common/VerificationCodeSend", httpVerifyCodeRequest, verifyCodeHandler);
    }

    public interface RegisterVerifyCodeListener {
        public static final int ERROR_CODE_INVALID = -1;
        public static final int ERROR_CODE_EXPIRED = -2;

        public void onCodeSent();

        public void onError(int code, String errMsg);
    }
}
