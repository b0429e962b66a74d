/*
 * Reply to answering a topic comment, giving the reply id, experience, gem count and any equipment
 * earned, plus a failure code constant.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpTopicCommentReplyResponse extends MMResponse {

    public static final int RESULT_CODE_COMMENT_REPLY_FAIL = 2;

    public long replyId; //评论ID
    public int exp; //经验值
    public int chestCoinCnt; //宝石数
    public long equipmentId; //获得装备ID
    public String equipmentName; //获得装备名称
    public String equipmentImgUrl; //装备图片

}
