/*
 * Sends a reply to a comment on a topic and reports the result through a
 * TopicCommentReplyListener. One response handler, bound to this instance, is made in the
 * constructor and reused for every replyToComment call. It reads the package-private listener
 * field without a null check, so setListener must be called before a reply is sent.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpTopicCommentReplyResponse;
import com.gavin.memedia.http.model.request.HttpTopicCommentReplyRequest;

/**
 * 话题评论回复Api类
 */
public class TopicCommentReplyApi extends RequestSender<HttpTopicCommentReplyRequest>
{
    public static interface TopicCommentReplyListener
    {

        /**
         * Code the handler gives for every transport error, in place of the status it received.
         */
        public static final int ERROR_REPLY_FAILED = -100;

        public abstract void onFailure(int i, String s);

        public abstract void onSuccess(HttpTopicCommentReplyResponse response);

    }

    private static final String TOPIC_COMMENT_REPLY_PATH = "/Recreation/TopicCommentReply";
    private final MMResponseHandler<HttpTopicCommentReplyResponse> handler;
    TopicCommentReplyListener listener;

    public TopicCommentReplyApi(Context context)
    {
        super(context);
        handler = new TopicCommentReplyResponseHandler(this, HttpTopicCommentReplyResponse.class, this.context);
    }

    public void setListener(TopicCommentReplyListener topicCommentReplyListener)
    {
        listener = topicCommentReplyListener;
    }

    /**
     * All four arguments go into a new request unchanged.
     */
    public void replyToComment(long topicId, long commentId, long replyUsersId, String content)
    {
        HttpTopicCommentReplyRequest request = new HttpTopicCommentReplyRequest();
        request.topicId = topicId;
        request.commentId = commentId;
        request.replyUsersId = replyUsersId;
        request.content = content;
        sendRequest("/Recreation/TopicCommentReply", request, handler);
    }
}
