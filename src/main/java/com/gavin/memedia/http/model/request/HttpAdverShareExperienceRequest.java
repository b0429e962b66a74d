package com.gavin.memedia.http.model.request;

/**
 * 分享视频调用领取经验接口
 */
public class HttpAdverShareExperienceRequest extends MMRequest {

    /**
     * 广告编码
     */
    public long advertKey;
}
