package com.gavin.memedia.http.model.request;

/**
 * 上传头像
 */
public class HttpAvatarUploadRequest {

    //userToken
    public String header;

    // 图片的本地存储路径
    public String imageFilePath;

}
