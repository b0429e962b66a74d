/*
 * Reply search result, reusing CommentReply from the comment list.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpCommentReplySearchResponse extends MMResponse {

    public List<HttpCommentList.CommentReply> replys;

}
