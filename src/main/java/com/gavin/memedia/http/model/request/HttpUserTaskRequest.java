/*
 * Request for one page of the user's tasks, chosen by pageIndex.
 */
package com.gavin.memedia.http.model.request;

public class HttpUserTaskRequest extends MMRequest {

	public int pageIndex;
}
