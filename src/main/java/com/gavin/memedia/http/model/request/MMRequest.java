/*
 * Base request model; subclasses add their own parameters beside this shared header.
 */
package com.gavin.memedia.http.model.request;

/**
 * @description: 请求父类.
 */

public class MMRequest {

    public MMRequestHeader header;

}
