/*
 * Delivers the reward share result to RewardShareApi's listener and logs a warning on every
 * failure. A resultCode of 0 calls onSuccess. Any other code calls onFailure with that code and
 * the server text passed through getErrorMessage. Transport errors log their status code and pass
 * it on along with the message.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.util.log.Logger;

/**
 * 积分分享接口回调
 * @see RewardShareApi
 */
class RewardShareResponseHandler extends MMResponseHandler<MMResponse>
{
    final RewardShareApi owner;

    RewardShareResponseHandler(RewardShareApi ownerApi, Class<MMResponse> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }

    /**
     * The listener is called directly, so setListener must have been called on the owner first.
     */
    @Override
    public void onParsed(int status, Header[] headers, MMResponse mmresponse)
    {
        if(mmresponse.header.resultCode == 0)
            owner.listener.onSuccess();
        else
        {
            Logger.warn("RewardShareInterface\uFF1Aerror with invalid resultCode");
            owner.listener.onFailure(mmresponse.header.resultCode, getErrorMessage(mmresponse.header.resultText));
        }
    }

    @Override
    public void onError(int i, String s)
    {
        Logger.warn((new StringBuilder("RewardShareInterface\uFF1Aerror with errorCode\uFF0C")).append(i).toString());
        owner.listener.onFailure(i, getErrorMessage(s));
    }
}
