/*
 * Request for one win's details, identified by winRecordId.
 */
package com.gavin.memedia.http.model.request;

public class HttpWinningDetailRequest extends MMRequest {

	public int winRecordId;
}
