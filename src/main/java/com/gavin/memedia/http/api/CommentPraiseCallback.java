/*
 * Maps the like reply onto the owning CommentPraise's listener, checking for a null listener
 * before every call, so a request sent without setListener finishes silently. A zero result code
 * calls onSuccess. A non-zero code is logged and reported as FAILURE_CODE. A transport error code
 * is logged and passed through as it is.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.log.Logger;

class CommentPraiseCallback extends MMResponseHandler<MMResponse> {
	final CommentPraise owner;
    
    CommentPraiseCallback(CommentPraise owner, Class<MMResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, MMResponse response) {

        if (response.header.resultCode == 0) {
        	if (owner.listener != null) {
        		owner.listener.onSuccess();
        	}
        } else {
        	Logger.error("error with invalid resultCode");
            if (owner.listener != null) {
                owner.listener.onError(CommentPraise.CommentPraiseListener.FAILURE_CODE);
            }
        }
    }

    /**
     * 请求返回错误，保存错误，更新界面
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        Logger.error("error with errorCode，" + errorCode);
        if (owner.listener != null) {
            owner.listener.onError(errorCode);
        }
    } 
}
