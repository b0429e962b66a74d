package com.gavin.memedia.http.model.request;

/**
 * 删除用户收货地址申请
 */
public class HttpAddressDelateRequest extends MMRequest {

    /**
     * 主键
     */
    public long userAddressKey;
}
