/*
 * Unwraps a reply-search response for the owning CommentReplySearch's listener and skips every
 * call when no listener is set.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentReplySearchResponse;
import com.gavin.memedia.http.MMResponseHandler;

class CommentReplySearchCallback extends MMResponseHandler<HttpCommentReplySearchResponse> {
    final CommentReplySearch owner;

    CommentReplySearchCallback(CommentReplySearch owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpCommentReplySearchResponse response) {
        // Replies are forwarded only when header.resultCode is zero; a server failure is
        // reported through onError instead.
        if(response.header.resultCode != 0) {
            onError(response.header.resultCode, response.header.resultText);
            return;
        }
        if(owner.listener != null) {
            owner.listener.onSuccess(response.replys);
        }
    }

    /**
     * Reached both on transport failures and, from onParsed, on a non-zero result code. In the
     * second case getErrorMessage receives the server's resultText, and the code itself is not
     * passed on.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        if(owner.listener != null) {
            owner.listener.onError(getErrorMessage(errorMessage));
        }
    }
}
