/*
 * Reply to publishing a comment reply, carrying the new reply key.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpCommentReplyPublishResponse extends MMResponse {

    /**
     * 返回评论Key
     */
    public long replyKey;

}
