/*
 * Passes the reply-publish outcome to the owning CommentReplyPublish's listener and does nothing
 * when no listener is set. A zero result code hands over the parsed response. A non-zero code
 * calls onError with an empty message, so the server's resultText is not passed on. A transport
 * failure sends its message through getErrorMessage.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentReplyPublishResponse;
import com.gavin.memedia.http.MMResponseHandler;

class CommentReplyPublishCallback extends MMResponseHandler<HttpCommentReplyPublishResponse> {
    final CommentReplyPublish owner;

    CommentReplyPublishCallback(CommentReplyPublish owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpCommentReplyPublishResponse response) {
        if (owner.listener != null) {
            if (response.header.resultCode == 0) {
                owner.listener.onSuccess(response);
            } else {
                owner.listener.onError("");
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (owner.listener != null) {
            owner.listener.onError(getErrorMessage(errorMessage));
        }
    }
}
