/*
 * Adds a completeness check to the range file handler and renames its callbacks. A success counts
 * only if the file is longer than minBytes and exactly as long as the first non-zero total
 * reported by onProgress; otherwise it becomes onFailed. Cancel and failure map straight onto
 * onCancelled and onFailed.
 */
package com.gavin.memedia.http.download;

import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public abstract class FileDownloadHandler extends RangeFileAsyncHttpResponseHandler {
	private long expectedLength;
	private int minBytes;

	public FileDownloadHandler(File file, int minBytes) {
		super(file);
		this.minBytes = minBytes;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		// 文件须大于最小长度且与首次上报的总长度一致
		int min = Math.max(0, minBytes);
		if (file.length() > min && file.length() == expectedLength) {
			onComplete();
		} else {
			onFailed();
		}
	}

	@Override
	public void onCancel() {
		onCancelled();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		onFailed();
	}

	@Override
	public void onProgress(long currentLength, long totalLength) {
		if (expectedLength == 0) {
			// Latched on the first non-zero report: a first total of 5000 fixes the expected
			// length at 5000, and a 4990-byte file then fails. If no progress is ever reported it
			// stays 0, and no file can then pass onSuccess.
			expectedLength = totalLength;
		}
		onProgress2(currentLength, totalLength);
	}

	public abstract void onCancelled();

	public abstract void onFailed();

	public abstract void onComplete();

	public abstract void onProgress2(long currentLength, long totalLength);
}
