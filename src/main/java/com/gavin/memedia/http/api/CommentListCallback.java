/*
 * Routes the comment-list reply to the owning CommentList's listener. A zero header result code
 * passes the whole response to onSuccess. A non-zero code is logged and reported as FAILURE_CODE
 * (-1), dropping the server's own code. A transport failure forwards its error code unchanged. The
 * listener must be set before the reply arrives.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.log.Logger;

class CommentListCallback extends MMResponseHandler<HttpCommentList> {
    final CommentList owner;

    CommentListCallback(CommentList owner, Class<HttpCommentList> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpCommentList response) {

        if (response.header.resultCode == 0) {
            owner.listener.onSuccess(response);
        } else {
            Logger.error("error with invalid resultCode");
            owner.listener.onError(CommentList.CommentListListener.FAILURE_CODE);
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
