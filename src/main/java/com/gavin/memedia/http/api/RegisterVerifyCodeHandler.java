/*
 * Maps registration verification-code replies onto the owning RegisterVerifyCodeApi's listener,
 * which it calls without a null check.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpVerifyCode;
import com.gavin.memedia.util.log.Logger;

class RegisterVerifyCodeHandler extends MMResponseHandler<HttpVerifyCode> {

    final RegisterVerifyCodeApi owner;

    RegisterVerifyCodeHandler(RegisterVerifyCodeApi owner, Class<HttpVerifyCode> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpVerifyCode httpVerifyCode) {
        // resultCode 0 reports onCodeSent; -1 reports ERROR_CODE_INVALID; any other value, e.g. -2
        // or 7, falls to default and reports ERROR_CODE_EXPIRED. Each error path passes the
        // server's resultText through getErrorMessage.
        switch (httpVerifyCode.header.resultCode) {
            case 0:
                owner.listener.onCodeSent();
                break;
            default:
                owner.listener.onError(RegisterVerifyCodeApi.RegisterVerifyCodeListener.ERROR_CODE_EXPIRED,
                        getErrorMessage(httpVerifyCode.header.resultText));
                break;
            case -1:
                owner.listener.onError(RegisterVerifyCodeApi.RegisterVerifyCodeListener.ERROR_CODE_INVALID,
                        getErrorMessage(httpVerifyCode.header.resultText));
                break;
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        Logger.debug("RegisterVerifyCodeInterface：error with errorCode，" + code);
        // Transport errors forward the raw code, which need not match either listener constant,
        // and log it first.
        owner.listener.onError(code, getErrorMessage(errMsg));
    }
}
