package com.gavin.memedia.http.model.request;

/**
 * 用户签到申请
 */
public class HttpUserCheckInRequest extends MMRequest {
    //无
}
