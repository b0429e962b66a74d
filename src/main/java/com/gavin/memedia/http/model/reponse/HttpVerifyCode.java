/*
 * Verification code reply with an expiry value; 0 means success, -1 already registered, -2 not
 * registered.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpVerifyCode extends MMResponse {

    public static final int SUCCESS_CODE = 0;
    public static final int FAILURE_WITH_HAS_REGISTERED = -1;
    public static final int FAILURE_WITH_NOT_REGISTERED = -2;

    /***
     * 验证码过期时间
     */
    public int expired;

}
