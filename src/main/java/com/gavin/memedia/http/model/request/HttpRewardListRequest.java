package com.gavin.memedia.http.model.request;

/**
 * 奖励列表申请
 */
public class HttpRewardListRequest extends MMRequest {


    /**
     * 类别（0：返佣；1：回水；2：红包 3：自积分）
     */
    public int category;

    /**
     * 数据时间（轮询用，每次请求接口返回的时间）
     */
    public long dataTime;

    /**
     * 请求的页数
     */
    public int pageIndex;
}
