/*
 * Search reply holding a list of equipment entries.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpEquipmentSearchResponse extends MMResponse {

    public List<HttpEquipment> equipments;

}
