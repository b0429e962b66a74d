/*
 * Request for the user's grade; it adds nothing beyond the inherited header.
 */
package com.gavin.memedia.http.model.request;

public class HttpUserGradeRequest extends MMRequest{
}
