/*
 * Maps login verification-code replies onto the owning LoginVerifyCodeApi's listener, which it
 * calls without a null check.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpVerifyCode;
import com.gavin.memedia.util.log.Logger;

class LoginVerifyCodeHandler extends MMResponseHandler<HttpVerifyCode> {

    final LoginVerifyCodeApi owner;

    LoginVerifyCodeHandler(LoginVerifyCodeApi owner, Class<HttpVerifyCode> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpVerifyCode httpVerifyCode) {
        // resultCode 0 reports onCodeSent; -2 reports ERROR_CODE_INVALID; any other value, e.g. 5,
        // falls to default and reports ERROR_CODE_EXPIRED. Both error paths pass the server's
        // resultText through getErrorMessage.
        switch (httpVerifyCode.header.resultCode) {
            case 0:
                owner.listener.onCodeSent();
                break;
            default:
                owner.listener.onError(LoginVerifyCodeApi.LoginVerifyCodeListener.ERROR_CODE_EXPIRED,
                        getErrorMessage(httpVerifyCode.header.resultText));
                break;
            case -2:
                owner.listener.onError(LoginVerifyCodeApi.LoginVerifyCodeListener.ERROR_CODE_INVALID,
                        getErrorMessage(httpVerifyCode.header.resultText));
                break;
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        Logger.debug("LoginVerifyCodeInterface：error with errorCode，" + code);
        // Transport errors forward the raw code rather than one of the listener's constants, so a
        // listener may see codes other than -1 and -2.
        owner.listener.onError(code, getErrorMessage(errMsg));
    }
}
