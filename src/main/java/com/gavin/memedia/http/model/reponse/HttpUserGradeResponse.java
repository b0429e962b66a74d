package com.gavin.memedia.http.model.reponse;

/**
 * Grade and combat stats. extra is 0 while locked and 1 once unlocked.
 */
public class HttpUserGradeResponse extends MMResponse {

    public int level;       /*当前等级*/
    public int curExp;       /*当前经验*/
    public int nextExp;       /*下次经验*/
    public int curHp;//当前血量
    public int basicAtk; //基础攻击力
    public int totalAtk; //总攻击力
    public int basicHeal; //基础防御力
    public int totalHeal; //总防御力
    public int commentCnt; //回答问题次数
    public int topicCnt; //制造问题次数
    public int extra;//是否解锁 0--未解锁1--已解锁
    public int accumulatedAtk; //累计攻击力
    public int accumulatedHeal; //累计防御力

}
