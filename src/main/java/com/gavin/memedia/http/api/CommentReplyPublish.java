/*
 * Publishes a reply to a comment. publishReply fills in the advert key, the comment key, the reply
 * text and the token of the user being replied to. It then sends the request with a callback
 * shared by all calls, which reports to the listener field.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpCommentReplyPublishResponse;
import com.gavin.memedia.http.model.request.HttpCommentReplyPublishRequest;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;

/**
 * publish comment reply request sender
 */
public class CommentReplyPublish extends RequestSender<HttpCommentReplyPublishRequest>{
    private static final String COMMENT_REPLY_PATH = "/Adverts/CommentReply";

    CommentReplyPublishListener listener;
    /**
     * The initializer runs once per instance, after super(context) and before the two-argument
     * constructor stores the listener. The callback reads the listener only when a reply arrives,
     * so a later setListener still takes effect.
     */
    private MMResponseHandler callback = new CommentReplyPublishCallback(this, context);

    public CommentReplyPublish(Context context) {
        super(context);
    }

    public CommentReplyPublish(Context context, CommentReplyPublishListener listener) {
        this(context);
        this.listener = listener;
    }

    public interface CommentReplyPublishListener {
        void onSuccess(HttpCommentReplyPublishResponse response);
        void onError(String errorMessage);
    }

    public void setListener(CommentReplyPublishListener listener) {
        this.listener = listener;
    }

    public void publishReply(long advertsKey, long commentKey, String content, long replyUserToken) {
        HttpCommentReplyPublishRequest request = new HttpCommentReplyPublishRequest();
        request.advertsKey = advertsKey;
        request.commentKey = commentKey;
        request.content = content;
        request.replyUserToken = replyUserToken;
        sendRequest(COMMENT_REPLY_PATH, request, callback);
    }
}
