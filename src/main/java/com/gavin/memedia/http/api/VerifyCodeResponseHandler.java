package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpVerifyCode;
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
        // Any non-zero resultCode becomes ERROR_VERIFY_FAILED (-2) with the server text. Transport
        // errors in onError keep their own code.
        switch(response.header.resultCode)
        {
            case 0:
                owner.listener.onSuccess();
                return;
            default:
                owner.listener.onFailure(-2, getErrorMessage(response.header.resultText));
                break;
        }
    }

    @Override
    public void onError(int i, String s)
    {
        Logger.warn((new StringBuilder("RewardVerifyCodeInterface\uFF1Aerror with errorCode\uFF0C")).append(i).toString());
        owner.listener.onFailure(i, getErrorMessage(s));
    }
}
