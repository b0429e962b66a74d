/*
 * Relays the verification code request to VerifyCodeApi's listener and shows a short toast with
 * the error text on failure. onStart and onFinish are forwarded as they are. A parsed resultCode
 * of 0 passes the server's expired value to onSuccess. No listener call is guarded, so the
 * listener must be set before the request starts.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpVerifyCode;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * 验证码回调
 * @see VerifyCodeApi
 */
class VerifyCodeResponseHandler extends MMResponseHandler<HttpVerifyCode>
{
    final VerifyCodeApi owner;

    VerifyCodeResponseHandler(VerifyCodeApi ownerApi, Class<HttpVerifyCode> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpVerifyCode response)
    {
        // Any non-zero resultCode is a failure; its text is shown.
        switch(response.header.resultCode)
        {
            case 0:
                owner.listener.onSuccess(response.expired);
                return;
            default:
                // The toast is shown before onFailure is called, so the message appears whatever
                // the listener does.
                ToastUtils.showShortToast(owner.context, getErrorMessage(response.header.resultText));
                owner.listener.onFailure();
                break;
        }
    }

    @Override
    public void onError(int i, String s)
    {
        // Transport errors log their status, show the message as a toast and call onFailure, which
        // carries no code.
        Logger.warn((new StringBuilder("RewardVerifyCodeInterface\uFF1Aerror with errorCode\uFF0C")).append(i).toString());
        ToastUtils.showShortToast(owner.context, getErrorMessage(s));
        owner.listener.onFailure();
    }

    @Override
    public void onStart()
    {
        owner.listener.onStart();
    }

    @Override
    public void onFinish()
    {
        owner.listener.onFinish();
    }
}
