/*
 * Handles HTTP responses without keeping the body: getResponseData returns null, and the
 * byte-array callbacks drop the body and pass status, headers and error to the abstract callbacks.
 */
package com.loopj.android.http;

import java.io.IOException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

public abstract class ResponseDataIgnoreResponseHandler extends AsyncHttpResponseHandler {
	
	public abstract void onSuccess(int statusCode, Header[] headers);
	
	@Override
	byte[] getResponseData(HttpEntity entity) throws IOException {
		// The entity is never touched, so its content is not read here.
		return null;
	}
	
	public abstract void onFailure(int statusCode, Header[] headers, Throwable error);

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		onSuccess(statusCode, headers);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		onFailure(statusCode, headers, error);
		
	}

}
