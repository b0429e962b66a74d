package com.gavin.memedia.http.model.reponse;

import java.io.Serializable;
import java.util.List;

public class HttpRewardDetail extends MMResponse implements Serializable {

    /**
     * Values for supportOp. NO_LIMIT, which is -1, means any carrier is accepted.
     */
    public static final int TELECOM_ONLY = 0;
    public static final int MOBILE_ONLY = 1;
    public static final int UNICOM_ONLY = 2;
    public static final int QQ_ONLY = 3;

    /**
     * Values for smsVerification.
     */
    public static final int NEED_SMS = 0;
    public static final int NO_NEED_SMS = 1;

    /**
     * Values for smsType.
     */
    public static final int SMS_TYPE_NORMAL = 1;
    public static final int SMS_TYPE_AUDIO = 2;

    public static final int NO_LIMIT = -1;
    public String rate;/*兑换比率*/
    public List<String> rewardsAdverts;
    public String advertsPreview;
    public long rewardsKey;
    public String rewardName;/*奖励名称*/
    public String price; /*价格*/
    public List<String> imageUrl;/*奖励图片*/
    public int rewardType;/*奖励类型	4=实体 3=抽奖 2:夺宝 1=抵扣券 0=话费兑换*/
    public int quantity;/*剩余数量*/
    public int minExperience;/*最小经验值*/
    public int maxExperience; /*最大经验值*/
    public int shareExperience;
    public int maxExchangeCount;/*最大兑换数量*/
    public String h5Url;/*h5地址*/
    public String rewardDetailUrl;/*奖励详情地址*/
    public String shareUrl;/*h5分享地址*/
    public int supportOp;/*运营商限制，-1 = 不限制 0 = 电信，1 = 移动，2 = 联通, 3 = qq*/
    public int smsVerification;/*短信验证，0 = 需要短信 1 = 不需要短信*/
    public int payType;/*商品购买支付方式 0=全积分兑换 1=可变价积分兑换 2=固定价积分兑换3=人民币支付*/
    public int smsType;//短信类型   0 = 需要短信,  1=按钮短信, 2=语音提交
    public List<String> maxImageUrl;
    public String exchangeDescription;
    public String useDescription;
    public String rewardsShowInfo;
}
