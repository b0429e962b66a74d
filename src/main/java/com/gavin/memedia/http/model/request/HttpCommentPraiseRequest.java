/*
 * Request to like one comment, given its advert and comment keys.
 */
package com.gavin.memedia.http.model.request;

public class HttpCommentPraiseRequest extends MMRequest{

    public int advertsKey;

    public int commentKey;
}
