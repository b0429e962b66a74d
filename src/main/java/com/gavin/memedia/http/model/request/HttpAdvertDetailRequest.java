/*
 * Request for one advert's details, keyed by its delivery key.
 */
package com.gavin.memedia.http.model.request;

public class HttpAdvertDetailRequest extends MMRequest {

    /**
     * 广告编码
     */
    public long deliveryKey;

}
