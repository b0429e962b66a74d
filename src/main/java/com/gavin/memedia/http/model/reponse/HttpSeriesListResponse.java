/*
 * One series with its total count and its downloadable deliveries.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpSeriesListResponse extends MMResponse {
    public int total;
    public HttpAdvertsSearchResponse.Sery series;
    public List<HttpAdvertDelivery> seriesDownloads;

}
