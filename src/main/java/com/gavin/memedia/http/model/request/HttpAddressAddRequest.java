package com.gavin.memedia.http.model.request;

/**
 * 新增地址
 */
public class HttpAddressAddRequest extends MMRequest {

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
