/*
 * Base response model whose only field is the shared response header.
 */
package com.gavin.memedia.http.model.reponse;

/**
 * @description: 响应父类.
 */

public class MMResponse {

    public static final int SUCCESS_CODE = 0;

    public MMResponseHeader header;
}
