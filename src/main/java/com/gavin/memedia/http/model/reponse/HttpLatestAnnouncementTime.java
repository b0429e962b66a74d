/*
 * Response adding a single long, topNewMessage, to the fields MMResponse defines.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpLatestAnnouncementTime extends MMResponse {
	
	public long topNewMessage;
}
