/*
 * Turns the comment reply response into calls on TopicCommentReplyApi's listener and logs a
 * warning on each failure. A resultCode of 0 passes the response to onSuccess. Any other code goes
 * to onFailure with that code and the text passed through getErrorMessage.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpTopicCommentReplyResponse;
import com.gavin.memedia.util.log.Logger;

/**
 * 话题评论回复回调
 * @see TopicCommentReplyApi
 */

class TopicCommentReplyResponseHandler extends MMResponseHandler<HttpTopicCommentReplyResponse>
{
    final TopicCommentReplyApi owner;

    TopicCommentReplyResponseHandler(TopicCommentReplyApi ownerApi, Class<HttpTopicCommentReplyResponse> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpTopicCommentReplyResponse response)
    {
        if(response.header.resultCode == 0)
        {
            owner.listener.onSuccess(response);
        } else
        {
            Logger.warn("TopicCommentReplyInterface\uFF1Aerror with invalid resultCode");
            owner.listener.onFailure(response.header.resultCode, getErrorMessage(response.header.resultText));
        }
    }

    @Override
    public void onError(int i, String s)
    {
        Logger.warn((new StringBuilder("TopicCommentReplyInterface\uFF1Aerror with errorCode\uFF0C")).append(i).toString());
        // The status is only logged; the listener receives ERROR_REPLY_FAILED (-100) instead, so
        // status 500, for example, still arrives as -100.
        owner.listener.onFailure(-100, getErrorMessage(s));
    }
}
