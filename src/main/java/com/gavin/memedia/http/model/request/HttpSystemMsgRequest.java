package com.gavin.memedia.http.model.request;

/**
 * 消息申请
 */
public class HttpSystemMsgRequest extends MMRequest {
    //no params
}
