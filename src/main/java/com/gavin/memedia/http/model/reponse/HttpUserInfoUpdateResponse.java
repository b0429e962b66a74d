/*
 * Declares no fields, so this reply carries only what MMResponse defines.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpUserInfoUpdateResponse extends MMResponse {

}
