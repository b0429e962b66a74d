/*
 * Serializable payload carrying a long reward id for the reward detail page.
 * Navigator.openRewardDetail builds it with of(), and ActionDispatcher reaches that path with ids
 * parsed from strings.
 */
package com.gavin.memedia.params;

public class RewardDetailExtra implements Extra {

    public static final String KEY = "reward_detail_extra";
    private static final long serialVersionUID = -7324920300041312291L;
    private long rewardId;

    private RewardDetailExtra() {
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public static RewardDetailExtra of(long rewardId) {
        RewardDetailExtra extra = new RewardDetailExtra();
        extra.setRewardId(rewardId);
        return extra;
    }

}
