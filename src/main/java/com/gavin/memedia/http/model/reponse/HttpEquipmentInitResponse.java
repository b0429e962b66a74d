/*
 * Groups equipment into typed classes, once for active items and once for all items.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpEquipmentInitResponse extends MMResponse {

    public List<EquipmentClass> activeEquipmentAry;

    public List<EquipmentClass> equipmentAry;

    /**
     * Inner rather than static, so each instance needs an enclosing response.
     */
    public class EquipmentClass {
        public int type;
        public String name;
        public List<HttpEquipment> equipments;
    }
}
