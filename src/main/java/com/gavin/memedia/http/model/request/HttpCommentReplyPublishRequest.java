package com.gavin.memedia.http.model.request;

/**
 * 回复评论参数
 */
public class HttpCommentReplyPublishRequest extends MMRequest {

    /**
     * 评论的回复内容
     */
    public String content;

    /**
     * 被回复的用户编码
     */
    public long replyUserToken;

    /**
     * 广告编码
     */
    public long advertsKey;

    /**
     * 频道评论编码
     */
    public long commentKey;

}
