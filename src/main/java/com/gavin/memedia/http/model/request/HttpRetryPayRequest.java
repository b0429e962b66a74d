package com.gavin.memedia.http.model.request;

/**
 * Amounts are int values and rewardsKey is long; cashGate comes back when a payment application
 * succeeds.
 */
public class HttpRetryPayRequest extends MMRequest{


    /**
     * 订单信息：订单流水号
     */
    public String orderNum;

    /**
     * 结算：订单积分值
     */
    public int orderPoints;

    /**
     * 结算：红包积分值
     */
    public int orderCash;

    /**
     * 用户支付：用户支付的麻果币
     */
    public int orderAmt;

    /**
     * 结算：抽奖的uid
     */
    public long rewardsKey;

    /**
     * 订单积分值0：零领奖 ；
     * 1：领取本金 ；
     * 2：领取利润；
     * 3：复投利润抽奖；
     * 4：复投领奖
     */
    public int payType;

    public int rewardsCnt;

    /**
     * 回调的方案
     * 申请支付成功的话带回来的
     */
    public String cashGate;

}
