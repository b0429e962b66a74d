package com.gavin.memedia.http.model.request;

/**
 * @description: 请求头.
 */

public class MMRequestHeader {

    /**
     * Client identifier. clientCode below is the signature, and userToken stays empty until login
     * yields a token.
     */
    public String clientID;

    /**
     * 客户端签名
     */
    public String clientCode;

    /**
     * 终端编码：0-IOS，1-Android，2-WindowsPhone，3-Windows
     */
    public String sourceID;

    /**
     * 客户终端版本号
     */
    public String clientVersion;

    /**
     * "":用户登录后没有得到token赋值为空
     * <p>
     * 订阅令牌
     * <p>
     * 根据用户余额和级别情况处理
     */
    public String userToken;

    /**
     * 请求时间
     */
    public long requestTime;

    /**
     * 手机型号+IMEI
     */
    public String phoneModels;

    /**
     * 服务版本
     */
    public int serviceVersion;
}
