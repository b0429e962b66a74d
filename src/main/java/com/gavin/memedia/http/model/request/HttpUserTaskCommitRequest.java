/*
 * Names the task to commit by the same noviceTaskKey that UserTask carries.
 */
package com.gavin.memedia.http.model.request;

public class HttpUserTaskCommitRequest extends MMRequest {

	
	public int noviceTaskKey;
}
