package com.gavin.memedia.http.model.request;

/**
 * type selects plain chat (INTERACT_TYPE_COMMENT) or equipment (INTERACT_TYPE_EQUIPMENT).
 * equipmentType takes the EQUIPMENT_TYPE_* values, and equipmentSubType is read according to it,
 * for example a job ID with EQUIPMENT_TYPE_PROS.
 */
public class HttpTopicInteractRequest extends MMRequest {

    /**
     * 普通发状态出装
     */
    public static final int INTERACT_TYPE_COMMENT = 0;

    /**
     * 开启装备
     */
    public static final int INTERACT_TYPE_EQUIPMENT = 1;


    /**
     * 装备类型 ， 武器
     */
    public static final int EQUIPMENT_TYPE_ARMS = 0;

    /**
     * 装备类型 ， 治愈
     */
    public static final int EQUIPMENT_TYPE_CURE = 1;

    /**
     * 装备类型 ， 职业
     */
    public static final int EQUIPMENT_TYPE_PROS = 2;

    /**
     * 接口类型：0普通聊天1装备
     */
    public int type;

    /**
     * 装备类型：0武器 1治愈 2职业
     */
    public int equipmentType;

    /**
     * 装备ID
     */
    public long equipmentId;

    /**
     * 装备子类型：
     * 攻击力、狂暴值、命中率、主动治疗、治疗量、被动治疗、治疗量、
     * 职业ID：1=猎人；2=法师；3=米尔斯；4=武僧 .
     */
    public int equipmentSubType;

    /**
     * 话题Key
     */
    public long topicId;

    /**
     * 内容
     */
    public String content;
}
