package com.gavin.memedia.http.model.request;

/**
 * 装备列表申请
 */
public class HttpEquipmentInitRequest extends MMRequest {
    //no params
}
