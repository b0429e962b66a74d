package com.gavin.memedia.http.model.request;

/**
 * 获取验证码.
 */
public class HttpVerifyCodeRequest extends MMRequest {

    /**
     * 服务器对应的验证码请求地址
     */
    public static final String VERIFY_CODE_URL = "/Common/VerificationCodeSend";

    /**
     * 注册 参数对应的值
     */
    public static final int TYPE_REGISTER = 0;

    /**
     * 登录 参数对应的值
     */
    public static final int TYPE_LOGIN = 1;

    /**
     * 回收金 领奖的验证码
     */
    public static final int TYPE_REWARD = 2;

    /**
     * 抽奖key
     */
    public long rewardsKey;
    /**
     * 电话号码
     */
    public String mobilephone;

    /**
     * 0：注册，1：登陆 ， 参考类常量
     */
    public int codeType;
}
