/*
 * Search reply with matching deliveries and series. The Sery type is also reused by the series
 * list reply.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpAdvertsSearchResponse extends MMResponse {

    public List<HttpAdvertDelivery> deliveries;

    public List<Sery> series;

    public static class Sery {
        public String name;
        public String description;
        public String imgUrl;
        public long seriesKey;
    }
}
