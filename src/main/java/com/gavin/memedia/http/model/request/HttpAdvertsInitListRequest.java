/*
 * Request for the initial advert list; it adds nothing beyond the header.
 */
package com.gavin.memedia.http.model.request;

public class HttpAdvertsInitListRequest extends MMRequest {

    //无

}
