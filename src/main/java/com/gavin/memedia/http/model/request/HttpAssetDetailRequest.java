/*
 * Request for a page of experience changes, filtered by type using TYPE_ALL, TYPE_TODAY or
 * TYPE_INVITATION, and paged by pageIndex and pageSize.
 */
package com.gavin.memedia.http.model.request;

public class HttpAssetDetailRequest extends MMRequest {

	public static final int TYPE_ALL = 0;
	
	public static final int TYPE_TODAY = 1;
	
	public static final int TYPE_INVITATION = 2;

	public int type;

	public int pageIndex;

	public int pageSize;
}
