/*
 * Turns the cancel-order reply into a call on the owning CancelOrder's listener. A zero result
 * code means success; any other code is logged and reported with the server text passed through
 * getErrorMessage. Transport failures are logged with their error code but report only the
 * message, so the listener never receives a numeric code.
 */
package com.gavin.memedia.http.api;

import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.log.Logger;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

class CancelOrderCallback extends MMResponseHandler<MMResponse> {
	final CancelOrder owner;
    
    CancelOrderCallback(CancelOrder owner, Class<MMResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, MMResponse response) {

        if(response.header.resultCode == 0) {
            owner.listener.onSuccess();
        } else {
        	Logger.error("CancelOrderInterface：error with invalid resultCode");
        	owner.listener.onError(getErrorMessage(response.header.resultText));
        }
    }

    /**
     * 请求返回错误，保存错误，更新界面
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
    	Logger.error("CancelOrderInterface：error with errorCode，" + errorCode);
    	owner.listener.onError(getErrorMessage(errorMessage));
    } 
}
