/*
 * Response model for the advert list: each HttpAdvert carries its media contents and reward rules
 * as nested lists, so one parsed response describes every advert in full.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpAdvertList extends MMResponse {

    /**
     * Result code value that callers of this response compare against to detect success.
     */
    public static final int SUCCESS_CODE = 0;

    public int recordCount;

    public List<HttpAdvert> adverts;

    public static class HttpAdvert {

        public int advertsKey;

        public String adName;

        public String clickTime;

        public String praiseTime;

        public String shareTime;

        public String downloadUrl;

        public int sequence;

        public String detailUrl;

        public String advertsContent;

        public int adType;

        public String buttonContent;

        /**
         * One advert can have several content entries and several reward rules, each held in its
         * own list.
         */
        public List<HttpAdvertContent> contents;

        public List<HttpAdvertReward> rewards;
        
        // 是否为中奖广告
        public boolean win;
        
        public String adDescription;
    }

    public static class HttpAdvertContent {

        public int contentLength;

        public int contentType;

        public String contentUrl;

        /**
         * A content entry can list several image URLs next to its single contentUrl and shareUrl.
         */
        public List<String> imageUrl;
        
        public String shareUrl;
    }

    public static class HttpAdvertReward {

        public int rewardTime;

        public int rewardType;

        public int experience;

        public int lowExperience;

        public int lowTime;
    }
}
