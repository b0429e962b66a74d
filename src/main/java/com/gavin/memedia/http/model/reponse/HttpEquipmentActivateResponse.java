/*
 * Reply to activating equipment. The replace ids are boxed Long so they can be null, and they are
 * followed by basic and total attack and heal values.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpEquipmentActivateResponse extends MMResponse {


    public Long replaceUserEquipmentId; //需要替换的装备id，为None则不替换其他装备
    public Long replaceEquipmentId;

    public int basicAtk; //基础攻击力
    public int totalAtk; //总攻击力
    public int basicHeal; //基础防御力
    public int totalHeal; //总防御力

}
