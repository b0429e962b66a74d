package com.gavin.memedia.http.model.request;

/**
 * 用户资产申请
 */
public class HttpUserAssetRequest extends MMRequest {
    //无
}
