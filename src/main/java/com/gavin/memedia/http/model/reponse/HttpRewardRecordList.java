/*
 * Holds a page of reward orders with a total record count. Each order carries its key, number,
 * status, timestamps, display text and a list of per-code entries. Each content entry ties one
 * exchange code back to its reward and order keys.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpRewardRecordList extends MMResponse {

    public int recordCount;
    public List<HttpRewardRecord> orders;

    /**
     * One order. sn_code, newStatus, exchangeCode and codeType are kept as raw values for the
     * reader to interpret.
     */
    public static class HttpRewardRecord {
        /**
         * 订单Key
         */
        public long ordersKey;

        /**
         * 订单号
         */
        public String ordersNo;

        /**
         * 状态
         */
        public int status;

        /**
         * 兑换时间戳
         */
        public long bookingDate;

        /**
         * 经验值
         */
        public int experience;

        /**
         * 图片路径
         */
        public String imageUrl;

        /**
         * 订单状态文本
         */
        public String statusText;

        /**
         * 状态，兑换
         * <p/>
         * 0=默认 1=手机 2=批次 3-抵扣券 4-等候付款 5-等候发货 6-收货地址为空 7-待收货 8-已完成 9-已取消
         * <p/>
         * 子表状态
         * -1=教训 0=未使用 1=已使用 2=过期 3=系统封号 4=厂商封号
         */
        public List<HttpRewardRecordContent> contents;

        /**
         * 状态，点击跳转的URL
         */
        public String jumpUrl;

        /**
         * 状态，跳转的URL的网址名称
         */
        public String jumpUrlName;

        public String sn_code;
        public int newStatus;
        public String exchangeCode;
        public int codeType;
        public String rewardsName;
        public int exchangeCount;

    }

    /**
     * One exchange code in an order. ordersKey and rewardsKey point back to the owning order and
     * reward, and the three dates are held as long values.
     */
    public static class HttpRewardRecordContent {

        /**
         * 兑换次数Key,如果如果获取SN的时候用的，判断是否大于0，大于0则获取
         */
        public long rewardsTicketKey;

        /**
         * 兑换码（信息，SN，卡号，密码，单个都存在这个字段）
         */
        public String sn_code;

        /**
         * 单个兑换码的状态
         */
        public int status;

        /**
         * 创建时间
         */
        public long createDate;

        /**
         * 兑换时间
         */
        public long exchangeDate;

        /**
         * 最后改变时间
         */
        public long lastChangeDate;

        /**
         * 奖励key
         */
        public long rewardsKey;

        /**
         * 订单的兑换key
         */
        public long ordersKey;

    }

}
