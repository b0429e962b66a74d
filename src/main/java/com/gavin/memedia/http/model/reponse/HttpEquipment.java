/*
 * Describes one piece of equipment: ids, type, subtype, quality, level limit, effect and display
 * text, plus code constants for activation state, type and subtype. Equality rests on three
 * numeric fields, not on names or text.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpEquipment {


    /**
     * Codes compared against isActive.
     */
    public static final int EQUIPMENT_STATUE_UN_ACTIVATION = 0;
    public static final int EQUIPMENT_STATUE_ACTIVATION = 1;

    /**
     * Codes compared against type.
     */
    public static final int EQUIPMENT_TYPE_ATTACK = 0;
    public static final int EQUIPMENT_TYPE_CURE = 1;
    public static final int EQUIPMENT_TYPE_PROP = 2;
    public static final int EQUIPMENT_TYPE_DECORATION = 3;

    /**
     * Codes for subType values.
     */
    public static final int SUBTYPE_AVATAR_DECORATION = 0; /*头像框*/
    public static final int SUBTYPE_GRAY_EQUIPMENT = 0; /*灰色装备*/
    public static final int SUBTYPE_WHITE_EQUIPMENT = 1; /*白色装备*/
    public static final int SUBTYPE_BLUE_EQUIPMENT = 2; /*蓝色*/
    public static final int SUBTYPE_PURPLE_EQUIPMENT = 3; /*紫色*/
    public static final int SUBTYPE_ORANGE_EQUIPMENT = 4; /*橙色*/
    public static final int SUBTYPE_TOPIC_BG_DECORATION = 6; /*话题背景*/

    public long equipmentId;//ID
    public int cnt; //可以升多少级
    public String description;  //描述
    public int type; //装备类型
    public String imageUrl; //装备图标
    public int effect; //作用值
    public String animationUrl; //动画地址
    public int isActive; //是否已经激活
    public int subType;
    public String subTypeDesc;
    public int quality;
    public String equipmentName; //装备名称
    public int minLevel;
    public String qualityDesc; //装备稀有度描述
    public String effectDesc; //作用描述
    public long userEquipmentId;

    /**
     * Equal only when equipmentId, userEquipmentId and type all match. For example, the same item
     * 5 held under user equipment ids 1 and 2 gives two unequal objects, even with identical
     * names.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof HttpEquipment) {
            HttpEquipment equipment = (HttpEquipment) object;
            return equipmentId == equipment.equipmentId && userEquipmentId == equipment.userEquipmentId
                    && type == equipment.type;
        } else {
            return false;
        }
    }
}
