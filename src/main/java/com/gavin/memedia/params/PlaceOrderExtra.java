/*
 * Serializable payload for the order page wrapping an HttpRewardDetail response model. Java
 * serialization needs that model to be serializable too, since it is written with this object when
 * the Intent extra is stored.
 */
package com.gavin.memedia.params;

import com.gavin.memedia.http.model.reponse.HttpRewardDetail;

public class PlaceOrderExtra implements Extra {

    public static final String KEY = "place_order_extra";
    private HttpRewardDetail rewardDetail;

    private PlaceOrderExtra() {
    }

    public HttpRewardDetail getRewardDetail() {
        return rewardDetail;
    }

    public void setRewardDetail(HttpRewardDetail rewardDetail) {
        this.rewardDetail = rewardDetail;
    }

    public static PlaceOrderExtra of(HttpRewardDetail rewardDetail) {
        PlaceOrderExtra extra = new PlaceOrderExtra();
        extra.setRewardDetail(rewardDetail);
        return extra;
    }
}
