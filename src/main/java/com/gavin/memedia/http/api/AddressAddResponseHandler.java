/*
 * Turns a parsed MMResponse or a transport error into a call on the owning AddressAddApi's
 * listener. A resultCode of 0 means success. Any other code, and any error, becomes onFailure with
 * text passed through getErrorMessage. Each callback is skipped while the listener is null.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.MMResponse;

class AddressAddResponseHandler extends MMResponseHandler<MMResponse>
{
    final AddressAddApi owner;

    AddressAddResponseHandler(AddressAddApi ownerApi, Class<MMResponse> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }

    @Override
    public void onParsed(int status, Header[] headers, MMResponse mmresponse)
    {
        if(mmresponse.header.resultCode == 0)
        {
            if(owner.listener != null)
                owner.listener.onSuccess();
        } else
        if(owner.listener != null)
            owner.listener.onFailure(getErrorMessage(mmresponse.header.resultText));
    }

    /**
     * The status code is dropped; only the message reaches onFailure(String).
     */
    @Override
    public void onError(int status, String s)
    {
        if(owner.listener != null)
            owner.listener.onFailure(getErrorMessage(s));
    }
}
