/*
 * Maps the complaint reply onto the owning CommentReport's listener, which must be set before the
 * reply arrives because it is called without a null check. A zero result code calls onSuccess. A
 * non-zero code is logged and becomes FAILURE_CODE (-1). A transport failure is logged and its
 * error code forwarded.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.log.Logger;

class CommentReportCallback extends MMResponseHandler<MMResponse> {
	final CommentReport owner;
    
    CommentReportCallback(CommentReport owner, Class<MMResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, MMResponse response) {

        if(response.header.resultCode == 0) {
            owner.listener.onSuccess();
        } else {
        	Logger.error("error with invalid resultCode");
        	owner.listener.onError(CommentReport.CommentReportListener.FAILURE_CODE);
        }
    }

    /**
     * 请求返回错误，保存错误，更新界面
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        Logger.error("error with errorCode，" + errorCode);
        owner.listener.onError(errorCode);
    } 
}
