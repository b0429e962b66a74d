/*
 * Details one reward order: status and after-sale state, exchange codes and counts, price, payment
 * and operator limits, plus logistics and a delivery address. The constant groups give meanings
 * for status, supportOp and reward type values.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpRewardRecordDetail extends MMResponse {

    /**
     * Result code meaning success.
     */
    public static final int SUCCESS_CODE = 0;
    //状态
    public static final int STATUS_CANCELED = -1;//交易关闭
    public static final int STATUS_PAY_TIME_OUT = -2;//交易关闭(超时)
    /**
     * Waiting-for-payment state; the two closed states use negative values.
     */
    public static final int STATUS_WAIT_PAY = 19;//等待付款

    //运营商
    public static final int SUPPORT_TYPE_NO_LIMIT = -1;   //不限制
    /**
     * Operator codes for supportOp, alongside SUPPORT_TYPE_NO_LIMIT as -1.
     */
    public static final int SUPPORT_TYPE_TELECOM = 0; //电信
    public static final int SUPPORT_TYPE_UNICOM = 1;  //联通
    public static final int SUPPORT_TYPE_MOBILE = 2;  //移动
    public static final int SUPPORT_TYPE_QQ = 3; //QQ币

    //奖励类型
    public static final int REWARD_TYPE_PHONE = 0;  //话费
    /**
     * Reward type codes; REWARD_TYPE_PHONE is the value codeType is checked against.
     */
    public static final int REWARD_TYPE_SNCODE = 1;  //SN
    public static final int REWARD_TYPE_WINNING = 2;     //夺宝
    public static final int REWARD_TYPE_LIMIT = 3; //限制条数
    public static final int REWARD_TYPE_ENTITY = 4; //实体

    /**
     * 订单状态
     */
    public int status;

    /**
     * 订单状态文本
     */
    public String statusText;

    /**
     * 售后状态
     */
    public int afterSaleStatus;

    /**
     * 售后状态文本
     */
    public String afterSaleStatusTxt;

    /**
     * 售后地址
     */
    public String afterSaleUrl;

    public int experience;
    public String experienceText;
    public int codeType;   /*类型，需要做判断 REWARD_TYPE_PHONE 是手机号 ,否则就是Session号*/

    /**
     * 订单号，跟以前区分开来
     */
    public String ordersNo;

    /**
     * 兑换码（包含antoken或者其他的兑换码)
     */
    public String exchangeCode;

    /**
     * 订单的兑换成功的条数
     */
    public int exchangeCount;

    public long bookingDate;  /*时间时间戳*/
    public String cash;      /*限制条数时用，此条数有效，则显示，否则隐藏掉*/
    public int payType;       /*限制条数时用，此条数有效，则显示积分与人民币，否则单独显示积分或人民币*/

    public String rewardName;
    public String maxImageUrl; /*.rewardImageUrl*/

    /**
     * 当已经兑换成功时用（判断newStatus是否大于0），如果大于0，则不展示，积分和人民币格式
     */
    public String price;      /*.rewardPrice*/
    public String rate;      /*.rewardRate 兑换比率*/

    /**
     * 要判断当前已经获取的积分是否少于1，小于1则展示成0
     */
    public String snCode;     /*sn 码*/
    public long rewardsKey;      /*当前订单的商品key*/
    public String useDescription;/* 使用说明*/

    /**
     * 客户的再次下单参数
     */
    public String jumpUrl;

    /**
     * 客户的再次下单名称
     */
    public String jumpUrlName;

    /**
     * 遗漏字段，供查订单状态使用
     * < 0 是再次兑换了，需要判断newStatus == 2或1才去判断两种接口数据
     * 等于0：第一次进入
     * 1：代表已经完成兑换
     * 2：代表未完成兑换
     */
    public int newStatus;

    /**
     * 超时的时间，在已下单的时候是非0，其他是为0
     */
    public int timeOutSecond;

    /**
     * 在非微信支付的时候用来存订单号（在订单号为空时）
     */
    public String cashGate;

    /**
     * 运营商支持 0=电信，1=联通，2=移动，3=QQ -1=无限制
     */

    public int supportOp;

    public Logistics logistics;

    public UserAddress userAddress;

    /**
     * Inner rather than static, so it needs an enclosing record detail to be created, unlike
     * Logistics.
     */
    public class UserAddress {
        public String userName;
        public String phone;
        public String postCode;
        public String address;
    }

    /**
     * Static, so it can be created on its own; createDate is a timestamp held as a long, like
     * bookingDate.
     */
    public static class Logistics {
        public long createDate; /*就时间时间戳*/
        public String company;
        public String no;
        public String userName;
        public String searchUrl;
    }

}
