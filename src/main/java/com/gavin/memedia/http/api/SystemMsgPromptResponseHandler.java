/*
 * Reports the announcement prompt response to SystemMsgPromptApi's listener. A resultCode of 0
 * passes the whole response to onSuccess. Any other code, and any transport error, calls onFailure
 * with text passed through getErrorMessage, so the numeric code is lost. Nothing is reported while
 * the listener is null.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpSystemMsgResponse;

/**
 * 公告提示回调
 * @see SystemMsgPromptApi
 */
class SystemMsgPromptResponseHandler extends MMResponseHandler<HttpSystemMsgResponse>
{
    final SystemMsgPromptApi owner;

    SystemMsgPromptResponseHandler(SystemMsgPromptApi ownerApi, Context context)
    {
        super(context);
        owner = ownerApi;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpSystemMsgResponse response)
    {
        if(response.header.resultCode == 0)
        {
            if(owner.listener != null)
                owner.listener.onSuccess(response);
        } else
        if(owner.listener != null)
        {
            owner.listener.onFailure(getErrorMessage(response.header.resultText));
        }
    }

    /**
     * The status i is not passed on.
     */
    @Override
    public void onError(int i, String s)
    {
        if(owner.listener != null)
            owner.listener.onFailure(getErrorMessage(s));
    }
}
