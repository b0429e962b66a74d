package com.gavin.memedia.http.model.request;

/**
 * 领奖分享
 */
public class HttpRewardShareRequest extends MMRequest {


    /**
     * 抽奖的编码
     */
    public long rewardsKey;
}
