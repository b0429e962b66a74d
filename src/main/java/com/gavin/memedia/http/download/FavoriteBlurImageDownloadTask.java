/*
 * Downloads a favorited content's blur image into its favorite file path and keeps
 * blurImageFavoriteDownloadStatus on the content in step: pending at construction, downloading
 * once start passes the check, downloaded on completion, and failed on failure or cancel. The
 * constructor also writes the target path into the favorites provider row for the delivery.
 */
package com.gavin.memedia.http.download;

import android.content.ContentValues;
import android.content.Context;

import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.http.download.DownloadPaths.DownloadStatus;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;

public class FavoriteBlurImageDownloadTask extends DownloadTask {
	private AdvertDeliveryContent item;

	public FavoriteBlurImageDownloadTask(TaskListener listener, Context context, AdvertDeliveryContent item)
			throws Exception {
		// PREVIEWS_DIR only serves the base constructor's null check and naming; both files are
		// replaced just below.
		super(AppUtils.PREVIEWS_DIR, listener, context, item.blurImageUrl);

		this.item = item;
		targetFile = new File(this.item.getBlurImageFavoriteFilePath());
		tempFile = new File(targetFile.getAbsolutePath() + DownloadPaths.DL_SUFFIX);
		this.item.blurImageFavoriteDownloadStatus = DownloadStatus.STATUS_PENDING;
		this.item.save();
		ContentValues values = new ContentValues();
		values.put("blurImagePath", targetFile.getAbsolutePath());
		// Built from the numeric delivery key, so every favorites row with that key is updated.
		String where = "deliveryKey = " + this.item.advertDelivery.deliveryKey;
		try {
			context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, values, where, null);
		} catch (Exception e) {
			// A failed provider update is only logged; the task is still built and the download
			// goes ahead.
			Logger.e("update favorite blur preview error");
		}
	}

	@Override
	protected boolean checkBeforeDownload() {
		item.blurImageFavoriteDownloadStatus = DownloadStatus.STATUS_DOWNLOADING;
		item.save();
		return true;
	}

	@Override
	protected void onDownloadComplete() {
		item.blurImageFavoriteDownloadStatus = DownloadStatus.STATUS_DOWNLOADED;
		item.save();
	}

	@Override
	protected void onDownloadFailed() {
		item.blurImageFavoriteDownloadStatus = DownloadStatus.STATUS_FAILED;
		item.save();
	}

	@Override
	protected void onDownloadCancelled() {
		// A cancel saves failed here, and notifyFailure then calls onDownloadFailed, which saves
		// the same status again.
		item.blurImageFavoriteDownloadStatus = DownloadStatus.STATUS_FAILED;
		item.save();
	}

	@Override
	protected String getFileExtension() {
		return ".jpg";
	}

}
