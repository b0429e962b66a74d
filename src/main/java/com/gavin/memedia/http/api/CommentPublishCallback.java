/*
 * Delivers the publish-comment reply to the owning CommentPublish's listener without a null check,
 * so a listener must be set first. A zero header result code passes the full response to
 * onSuccess. A non-zero code is logged and becomes FAILURE_CODE (-1). A transport failure is
 * logged and its error code forwarded.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentPublishResponse;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.log.Logger;

class CommentPublishCallback extends MMResponseHandler<HttpCommentPublishResponse> {
	final CommentPublish owner;
    
    CommentPublishCallback(CommentPublish owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpCommentPublishResponse response) {
    	// publish response解析之后，如果为正确状态，则：
        if(response.header.resultCode == 0) {
            owner.listener.onSuccess(response);
        } else {
        	Logger.error("error with invalid resultCode");
        	owner.listener.onError(CommentPublish.CommentPublishListener.FAILURE_CODE);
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
