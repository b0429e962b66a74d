/*
 * Serializable intent payload carrying a single advert id under the key "advertKey"; the
 * constructor is private, so instances come only from of().
 */
package com.gavin.memedia.params;

public class AdvertExtra implements Extra {
    private static final long serialVersionUID = 8593859513181411201L;
    public static final String KEY = "advertKey";
    private int advertId;

    private AdvertExtra(){}


    public int getAdvertId() {
        return advertId;
    }

    public void setAdvertId(int advertId) {
        this.advertId = advertId;
    }

    public static AdvertExtra of (int advertId) {
        AdvertExtra params = new AdvertExtra();
        params.setAdvertId(advertId);

        return params;
    }

}
