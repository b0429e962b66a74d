package com.gavin.memedia.http.model.request;

/**
 * 用户装备搜索申请
 */
public class HttpEquipmentSearchRequest extends MMRequest {

    /**
     * 装备类型
     */
    public int type;

    /**
     * 页数
     */
    public int page;
}
