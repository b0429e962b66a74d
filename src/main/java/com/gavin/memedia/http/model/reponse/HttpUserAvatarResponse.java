/*
 * Reply carrying the user's avatar address.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpUserAvatarResponse extends MMResponse {

    public String userAvatarUrl;

}
