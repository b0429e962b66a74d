/*
 * Response model for the video category list: besides the inherited header it carries categories,
 * each with an index, display name and sort position.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

/**
 * 视频节点类型
 */
public class HttpVideoType extends MMResponse {

    //adType 0-推荐，-1最新

    public static final int SUCCESS_CODE = 0;

    public List<VideoType> advertsType;

    public static class VideoType {

        /**
         * 广告类型索引
         */
        public int adType;


        /**
         * 广告类型名称
         */
        public String adTypeName;

        /**
         * 排列顺序
         */
        public int sortIndex;
    }

}
