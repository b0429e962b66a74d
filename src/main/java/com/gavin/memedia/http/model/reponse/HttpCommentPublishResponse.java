/*
 * Reply to publishing a comment, carrying the new comment's key.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpCommentPublishResponse extends MMResponse {

    /**
     * key
     */
    public long commentKey;

}
