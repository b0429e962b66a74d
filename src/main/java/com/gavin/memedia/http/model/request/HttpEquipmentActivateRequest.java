package com.gavin.memedia.http.model.request;

/**
 * 装备消耗申请
 */
public class HttpEquipmentActivateRequest extends MMRequest {

    /**
     * 装备类型
     */
    public int equipmentType;

    /**
     * 装备ID
     */
    public long equipmentId;

    /**
     * 用户装备编码
     */
    public long userEquipmentId;
}
