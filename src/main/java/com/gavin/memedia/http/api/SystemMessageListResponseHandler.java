/*
 * Forwards the system announcement list response to SystemMessageListApi's listener. Unlike the
 * other handlers here, it gives onFailure the server's resultText and the transport message as
 * they are, without getErrorMessage. Nothing is reported while the listener is null.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpSystemMessageListResponse;

/**
 * 系统公告列表回调
 * @see SystemMessageListApi
 */

class SystemMessageListResponseHandler extends MMResponseHandler<HttpSystemMessageListResponse>
{
    final SystemMessageListApi owner;


    SystemMessageListResponseHandler(SystemMessageListApi ownerApi, Context context)
    {
        super(context);
        owner = ownerApi;
    }

    /**
     * Only resultCode 0 is a page; any other code goes to onFailure with the server's text.
     */
    @Override
    public void onParsed(int i, Header[] headers, HttpSystemMessageListResponse response)
    {
        if(owner.listener != null)
            if(response.header.resultCode == 0)
                owner.listener.onSuccess(response);
            else
                owner.listener.onFailure(response.header.resultText);
    }

    @Override
    public void onError(int i, String s)
    {
        // The status code i is dropped; onFailure receives only the message.
        if(owner.listener != null)
            owner.listener.onFailure(s);
    }
}
