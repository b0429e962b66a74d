/*
 * Request to check the payment result of an order by its number.
 */
package com.gavin.memedia.http.model.request;

public class HttpQueryPayResultRequest extends MMRequest{

    public String orderNum;

}
