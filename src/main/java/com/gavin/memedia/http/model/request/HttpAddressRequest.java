/*
 * Request for address regions: searchId names the parent entry and type picks the level, province
 * 0, city 1 or area 2.
 */
package com.gavin.memedia.http.model.request;

public class HttpAddressRequest extends MMRequest {

    /**
     * 省份
     */
    public static final int ADDRESS_TYPE_PROVINCE = 0;

    /**
     * 城市
     */
    public static final int ADDRESS_TYPE_CITY = 1;

    /**
     * 地区
     */
    public static final int ADDRESS_TYPE_AREA = 2;

    /**
     * 主键
     */
    public long searchId;

    /**
     * 1-城市  2-县区
     */
    public int type;
}
