package com.gavin.memedia.http.model.request;

/**
 * 更新用户收货地址
 */
public class HttpAddressUpdateRequest extends MMRequest {

    /**
     * 主键
     */
    public long userAddressKey;

    /**
     * 状态
     */
    public int status;

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 用户电话
     */
    public String userPhone;

    /**
     * 省份
     */
    public String province;

    /**
     * 城市
     */
    public String city;

    /**
     * 地区
     */
    public String district;

    /**
     * 详细地址
     */
    public String address;

    /**
     * 邮政编码
     */
    public String postCode;
}
