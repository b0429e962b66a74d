package com.gavin.memedia.http.model.request;

/**
 * 评论回复列表
 */
public class HttpCommentReplySearchRequest extends MMRequest {

    /**
     * 广告编码
     */
    public long advertsKey;

    /**
     * 频道评论编码
     */
    public long commentKey;

    /**
     * 开始的页码
     */
    public int pageIndex;
}
