package com.gavin.memedia.http.model.request;

/**
 * 用户新增
 */
public class HttpUserRegisterRequest extends MMRequest {

    /**
     * 手机号码
     */
    public String loginName;

    /**
     * 验证码
     */
    public String verifyCode;

    /**
     * 用户名
     */
    public String userName;
}
