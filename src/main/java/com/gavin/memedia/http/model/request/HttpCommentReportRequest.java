/*
 * Request to report a comment, carrying the report text plus the advert and comment keys.
 */
package com.gavin.memedia.http.model.request;

public class HttpCommentReportRequest extends MMRequest{

    /**
     * 举报评论
     */
    public String reportComment;

    /**
     * 广告编码
     */
    public int advertsKey;

    /**
     * 评论编码
     */
    public int commentKey;

}
