/*
 * Maps the topic interaction response to TopicInteractApi's listener, logging a warning on every
 * failure. A resultCode of 0 passes the response to onSuccess. Other codes reach onFailure with
 * that code and the text passed through getErrorMessage.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpTopicInteractResponse;
import com.gavin.memedia.util.log.Logger;

/**
 * 话题互动回调
 * @see TopicInteractApi
 */
class TopicInteractResponseHandler extends MMResponseHandler<HttpTopicInteractResponse>
{

    final TopicInteractApi owner;

    TopicInteractResponseHandler(TopicInteractApi ownerApi, Class<HttpTopicInteractResponse> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpTopicInteractResponse response)
    {
        if(response.header.resultCode == 0)
        {
            // Called without a null check, so a listener must already be set.
            owner.listener.onSuccess(response);
        } else
        {
            Logger.warn("TopicInteractInterface\uFF1Aerror with invalid resultCode");
            owner.listener.onFailure(response.header.resultCode, getErrorMessage(response.header.resultText));
        }
    }

    @Override
    public void onError(int i, String s)
    {
        Logger.warn((new StringBuilder("TopicInteractInterface\uFF1Aerror with errorCode\uFF0C")).append(i).toString());
        // Every transport error arrives as ERROR_INTERACT_FAILED (-100); the actual status appears
        // only in the log.
        owner.listener.onFailure(-100, getErrorMessage(s));
    }
}
