/*
 * Paged advert search in one channel: direction 0 fetches newer items for refresh, 1 older ones
 * for load-more, relative to lastIndex and lastDeliveryKey.
 */
package com.gavin.memedia.http.model.request;

public class HttpAdvertsSearchRequest extends MMRequest {

    /**
     * 向新的方向检索：下拉刷新
     */
    public static final int DIRECTION_NEW = 0;

    /**
     * 向老的方向检索：上拉加载
     */
    public static final int DIRECTION_OLD = 1;

    /**
     * 广告渠道编码
     */
    public long channelId;

    /**
     * 排序方向 0-最新，1-最早（默认）
     */
    public int direction;

    /**
     * 搜索排序字段
     */
    public long lastIndex;

    /**
     * 广告发单Key
     */
    public long lastDeliveryKey;


}
