/*
 * Holds a page of rewards with categories, a record count and a data time, plus code constants for
 * pay types and reward types. Every type here implements Serializable, so instances can go through
 * Java serialization.
 */
package com.gavin.memedia.http.model.reponse;

import java.io.Serializable;
import java.util.List;

public class HttpRewardList extends MMResponse implements Serializable {

    /**
     * Codes for the payType field of each reward.
     */
    public static final int PAY_TYPE_ALL_USE_POINT = 0;//全积分兑换
    public static final int PAY_TYPE_USE_CHANGEABLE_POINT = 1;//可变价积分兑换
    public static final int PAY_TYPE_USE_FIXED_POINT = 2;//固定价积分兑换
    public static final int PAY_TYPE_ONLY_USE_CASH = 3;//人民币支付
    public int recordCount;
    public List<RewardCategory> categories;
    public List<HttpReward> rewards;
    public long dataTime;

    /**
     * Category given as an integer key with a display name.
     */
    public static class RewardCategory implements Serializable {
        public int key;
        public String name;
    }

    /**
     * One reward entry. rewardType is read against the TYPE codes here, for example 4 for an
     * entity reward and 5 for equipment.
     */
    public static class HttpReward implements Serializable {
        public static final int TYPE_PREPAID_PHONE_CARD = 0;
        public static final int TYPE_EXCHAGNE_TICKET = 1;
        public static final int TYPE_LOTTERY = 2;
        public static final int TYPE_USER_GIFTS = 3;
        public static final int TYPE_ENTITY = 4;
        public static final int TYPE_EQUIPMENT = 5;

        /**
         * 奖励key
         */
        public long rewardsKey;

        /**
         * 类型
         */
        public int rewardType;

        /**
         * 名字
         */
        public String rewardName;

        /**
         * 图片路径
         */
        public String imageUrl;

        /**
         * 剩余数量
         */
        public int quantity;

        /**
         * 兑换时间
         */
        public int exchangeTime;

        /**
         * 最小经验值
         */
        public int minExperience;

        /**
         * 最大经验值
         */
        public int maxExperience;

        /**
         * 比率
         */
        public String rate;
        public int payType;/*商品购买支付方式 0=全积分兑换 1=可变价积分兑换 2=固定价积分兑换3=人民币支付*/

        public String price; /*价格*/

        public boolean hot;/*热*/

        public int category;

        public String rewardsShowInfo;

    }
}
