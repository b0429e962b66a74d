/*
 * Request to post a comment on an advert with the poster's name and image.
 */
package com.gavin.memedia.http.model.request;

public class HttpCommentPublishRequest extends MMRequest{

    public String content;

    public int advertsKey;
    public String userName;
    public String userImage;
}
