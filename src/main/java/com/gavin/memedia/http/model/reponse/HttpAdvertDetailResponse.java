/*
 * Wraps a single advert delivery in the delivery field of a reply.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpAdvertDetailResponse extends MMResponse {
    public HttpAdvertDelivery delivery;
}
