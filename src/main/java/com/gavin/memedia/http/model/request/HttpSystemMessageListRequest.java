package com.gavin.memedia.http.model.request;

/**
 * 系统消息列表申请
 */
public class HttpSystemMessageListRequest extends MMRequest {

    /**
     * 消息ID
     */
    public int lastKey;

    /**
     * 将要请求的页数
     */
    public int pageIndex;
}
