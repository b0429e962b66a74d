package com.gavin.memedia.http.model.reponse;

public class HttpTopicInteractResponse extends MMResponse {

    /**
     * Result code for a failed comment. Separately, type 2 marks a failed interaction.
     */
    public static final int RESULT_CODE_COMMENT_FAIL = 2;

    public int type;//交互类型1--半成功2--失败
    public long commentId; //评论ID
    public int hpValue; //伤害值
    public int curHp; //当前血量
    public int exp; //经验值
    public int chestCoinCnt; //宝石数
    public long equipmentId; //获得装备ID
    public String equipmentName; //获得装备名称
    public String equipmentImgUrl; //装备图片

    public String content; //交互内容

}
