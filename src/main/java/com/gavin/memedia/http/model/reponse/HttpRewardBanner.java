/*
 * Holds reward wheel banner entries, each with a key, name, image and reward type, plus a success
 * code constant.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

/**
 * 奖励大转盘
 */
public class HttpRewardBanner extends MMResponse {

    public static final int SUCCESS_CODE = 0;

    public List<RewardBanner> rewardsBanner;

    public static final class RewardBanner {
        public long rewardsKey;
        public String rewardName;
        public String imageUrl;
        public int rewardType;
    }
}
