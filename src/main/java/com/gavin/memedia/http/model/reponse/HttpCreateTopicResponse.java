package com.gavin.memedia.http.model.reponse;

/**
 * Result of creating a topic, with the experience, gems and equipment it awarded.
 */
public class HttpCreateTopicResponse extends MMResponse {

    public long topicId; //话题ID
    public int exp;//经验值
    public int chestCoinCnt;//宝石数
    public long equipmentId; //获得装备ID
    public String equipmentName; //获得装备名称
    public String equipmentImgUrl;//装备图片

}
