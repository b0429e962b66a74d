/*
 * Describes one advert delivery: its keys, content items, play rewards, skip rewards and optional
 * album timing rules, grouped into nested classes. Lists such as contents, rewards and
 * jumpRewards, and the baikeRules object, may be null, so readers check before walking them. It
 * does not extend MMResponse itself. The detail, init-list, search and series replies carry it
 * singly or in lists.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

/**
 * Only public fields. An instance made with new keeps advertType at 1 until something sets it.
 */
public class HttpAdvertDelivery {

    /**
     * 广告的key，视频播放接口时的adertsKey字段，用于区分不同的广告素材(不同的视频)
     */
    public long advertsKey;

    /**
     * -1:素材，1：推荐，这个字段目前需要长提一次
     */
    public int advertType = 1;

    /**
     * 推广的index
     */
    public long index;

    /**
     * 推广的id，提新的时候用 规则：1A表示频道A、1B表示频道B、2表示搜索、3表示获取素材、4表示每日推荐、5专辑,6表示夺宝
     */
    public int deliveryKey;

    /**
     * 标签，目前暂无
     */
    public List<String> lableName;

    /**
     * 广告名称
     */
    public String adName;

    /**
     * 广告类型
     */
    public int adType;

    /**
     * 广告类型名称
     */
    public List<String> adTypeName;

    /**
     * 推广的内容数组，有可能一个是图片，有可能一个是视频
     */
    public List<Content> contents;

    /**
     * 用于本地播放记录广告的id，根据这个id来播放下一个广告，类似一个无限链表
     */
    public String date;

    /**
     * 点赞时间
     */
    public String praiseTime;

    /**
     * 分享时间设置
     */
    public String shareTime;

    /**
     * 点击坚持设置
     */
    public String clickTime;

    /**
     * 评论时间设置
     */
    public int commentTime;

    /**
     * 视频播放完成后的奖励类型和经验值
     */
    public List<Reward> rewards;

    /**
     * 分享过的获取的经验值
     */
    public int shareExperence;

    /**
     * 夺宝是否中奖了，JSON解析后为0代表没中奖
     */
    public boolean win;

    /**
     * 跳过的数组，跳过后得的经验值，如果没有需要判null
     */
    public List<JmpReward> jumpRewards;

    /**
     * 小纪录片专辑信息，如果没有，则需要判null（破解有引导作用）
     */
    public BaikeRules baikeRules;

    /**
     * 是否需要点赞
     */
    public boolean begPraise;

    /**
     * 广告描述
     */
    public String adDescription;

    /**
     * One item of a delivery. contentType decides how the other fields are read: contentUrl and
     * contentLength serve video, and imageUrl holds picture data.
     */
    public static class Content {
        /**
         *  1=图片,2=视频
         */
        public int contentType;

        /**
         * 链接地址,播放视频用的字段
         */
        public String contentUrl;

        /**
         * 内容的时间，需要提供,是视频的时间
         */
        public int contentLength;

        /**
         * 内容有可能有分享的地址
         */
        public String shareUrl;

        /**
         * 内容有可能有背景的V网址(理论上跟封面是一样的)
         */
        public String backContentUrl;

        /**
         * 内容有可能有图片数组地址(数据结构参考下面这个)
         */
        public List<ImageUrl> imageUrl;

        /**
         * Two image address strings kept for one picture.
         */
        public static class ImageUrl {

            public String blur;
            public String preview;

        }

    }

    /**
     * Skip rule for a delivery. It holds the advert key it refers to, a time that decides between
     * reward and deduction, and the experience gained or lost.
     */
    public static class JmpReward {
        /**
         * 广告跳过后的广告的key
         */
        public long jumpKey;

        /**
         * 用于判断跳过的视频的可以奖励或者扣除积分
         */
        public int rewardTime;

        /**
         * 你将会获得或被扣除的经验值
         */
        public int experience;
    }

    /**
     * Holds reward values only. No comparison against lowTime happens here, so the reader chooses
     * between experience and lowExperience.
     */
    public static class Reward {
        /**
         * 奖励类型
         */
        public int rewardType;

        /**
         * 获得或被扣除的经验值
         */
        public int experience;

        /**
         * 低于多少时间则不奖励
         */
        public int lowTime;

        /**
         * 低于时间获得的经验值
         */
        public int lowExperience;

        /**
         * 在界面展示口令的时间
         */
        public int rewardTime;

    }

    /**
     * Album rules for a delivery. points lists insertion moments in play order, each with its
     * position and cumulative timestamp.
     */
    public static class BaikeRules {
        /**
         * 点击结束多少秒时间
         */
        public long clickEndTime;

        /**
         * 广告按照正常顺序插入的时间
         * 规矩是按照这种方式{"index":1,"timestamp":3000}
         */
        public List<Point> points;

        /**
         * 跳转到html的地址
         */
        public String h5Url;

        /**
         * 顶部渲染颜色
         */
        public String h5Color;

        /**
         * 是否打开硬件加速
         * true:打开硬件加速 false:关闭硬件加速
         */
        public boolean enableHardwareAcceleration;

        /**
         * One insertion moment, with index and timestamp arriving as a pair such as index 1 at
         * timestamp 3000. shape may be absent.
         */
        public static class Point {
            /**
             * 是点在数组中
             */
            public int index;

            /**
             * 广告展示的时间点(累计时间)
             */
            public long timestamp;

            /**
             * 点的形状(播放广告后打的点不需要服务端提供)
             */
            public String shape;

        }

    }

}
