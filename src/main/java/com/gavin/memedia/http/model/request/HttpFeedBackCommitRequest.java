/*
 * Request carrying the feedback text the user submits.
 */
package com.gavin.memedia.http.model.request;

public class HttpFeedBackCommitRequest extends MMRequest{
	
	public String feedbackContent;
}
