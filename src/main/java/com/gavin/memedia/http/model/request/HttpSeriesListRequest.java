package com.gavin.memedia.http.model.request;

/**
 * 连载列表申请
 */
public class HttpSeriesListRequest extends MMRequest {

    /**
     * 发单编码
     */
    public long seriesKey;

    /**
     * 排序方向 0-最新，1-最早（默认）
     */
    public int direction;

    /**
     * 搜索排序字段
     */
    public long lastIndex;
}
