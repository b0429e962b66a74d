package com.gavin.memedia.http.model.request;

/**
 * 视频节点类型
 */
public class HttpVideoTypeRequest extends MMRequest {

    // no params
}
