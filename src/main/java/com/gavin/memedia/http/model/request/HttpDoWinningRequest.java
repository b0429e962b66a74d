package com.gavin.memedia.http.model.request;

/**
 * 打卡
 */
public class HttpDoWinningRequest extends MMRequest {

    /**
     * 广告主键
     */
    public int advertKey;
}
