/*
 * Downloads a splash image to the given directory under its URL-derived .mem name, and records
 * that name on the SplashImage the first time. Completion sets mDownloadStatus to 1 (downloaded)
 * and saves it; failure and cancel change nothing.
 */
package com.gavin.memedia.http.download;

import android.content.Context;
import android.text.TextUtils;

import com.gavin.memedia.model.SplashImage;

public class SplashImageDownloadTask extends DownloadTask {
	private static final String IMAGE_SUFFIX = ".jpg";
	private SplashImage image;

	public SplashImageDownloadTask(String savePath, TaskListener listener, Context context, String url,
			SplashImage imageItem) throws Exception {
		super(savePath, listener, context, url);
		this.image = imageItem;
		if (TextUtils.isEmpty(image.mImageFileName)) {
			image.mImageFileName = targetFile.getName();
			image.save();
		}

		// Must be set before start, because getClient caches whichever client it builds first.
		useSecondaryClient = true;
	}

	@Override
	protected void onDownloadComplete() {
		image.mDownloadStatus = 1;
		image.save();
	}

	@Override
	protected void onDownloadFailed() {
	}

	@Override
	protected void onDownloadCancelled() {
	}

	@Override
	protected String getFileExtension() {
		return IMAGE_SUFFIX;
	}
}
