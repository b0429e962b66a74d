package com.gavin.memedia.http.model.request;

/**
 * 话题评论回复申请
 */
public class HttpTopicCommentReplyRequest extends MMRequest {

    /**
     * 话题ID
     */
    public long topicId;

    /**
     * 回复评论ID
     */
    public long commentId;

    /**
     * 回复用户token
     */
    public long replyUsersId;

    /**
     * 内容
     */
    public String content;
}
