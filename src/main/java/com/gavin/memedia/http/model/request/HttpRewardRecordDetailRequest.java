package com.gavin.memedia.http.model.request;

/**
 * 领奖记录详情
 */
public class HttpRewardRecordDetailRequest extends MMRequest {
    /**
     * 领奖订单编码
     */
    public long ordersKey;
}
