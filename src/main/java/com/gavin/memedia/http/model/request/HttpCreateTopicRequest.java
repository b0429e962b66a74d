/*
 * Topic creation request; it does not extend MMRequest, so the user token travels as a plain
 * header string and images as local files described by picCnt and picAttributes.
 */
package com.gavin.memedia.http.model.request;

import java.io.File;
import java.util.ArrayList;

public class HttpCreateTopicRequest {

    /**
     * 标题
     */
    public String title;

    /**
     * 内容
     */
    public String content;

    /**
     * 分享渠道
     */
    public long channelId;

    /**
     * 图片数量
     */
    public int picCnt;

    /**
     * 图片属性 ，1:身份证 2：营业执照， 其它：照片
     */
    public String picAttributes;

    /**
     * 用户令牌
     */
    public String header;

    /**
     * 图片文件
     */
    public ArrayList<File> imageFiles;
}
