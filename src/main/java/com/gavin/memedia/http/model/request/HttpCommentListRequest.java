/*
 * Request for one page of comments on an advert, keyed by int.
 */
package com.gavin.memedia.http.model.request;

public class HttpCommentListRequest extends MMRequest{
    public int advertsKey;
    public int pageIndex;
}
