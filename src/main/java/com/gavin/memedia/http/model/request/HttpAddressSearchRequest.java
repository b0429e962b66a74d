package com.gavin.memedia.http.model.request;

/**
 * 搜索用户收货地址
 */
public class HttpAddressSearchRequest extends MMRequest {

    //no params
}
