package com.gavin.memedia.http.model.request;

/**
 * 上传用户头像到服务器
 */
public class HttpUserAvatarRequest extends MMRequest {

    /**
     * 图片压缩之后的内容
     */
    public byte[] pic;

}
