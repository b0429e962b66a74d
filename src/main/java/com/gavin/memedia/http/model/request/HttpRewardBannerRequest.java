package com.gavin.memedia.http.model.request;

/**
 * 奖励横幅申请
 */
public class HttpRewardBannerRequest extends MMRequest {
    //no params
}
