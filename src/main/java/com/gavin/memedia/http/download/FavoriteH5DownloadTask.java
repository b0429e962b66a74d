/*
 * Downloads a rule's H5 zip for a favorite, unzips it into the favorite unzip directory and then
 * deletes the zip. updateStatus keeps h5FavoriteDownloadStatus on the rule and on the favorites
 * row in step through pending, downloading, downloaded or failed, and the constructor also stores
 * the unzip directory in the favorites provider. On success a favorite broadcast goes out only
 * when the delivery's video is favorited.
 */
package com.gavin.memedia.http.download;

import android.content.ContentValues;
import android.content.Context;

import com.gavin.memedia.baike.MiscUtils;
import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.http.download.DownloadPaths.DownloadStatus;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;

public class FavoriteH5DownloadTask extends DownloadTask {
	private BaikeRule rule;

	public FavoriteH5DownloadTask(TaskListener listener, Context context, BaikeRule item) throws Exception {
		// BAIKE_DIR only serves the base constructor's null check and naming; both files are
		// overwritten just below.
		super(AppUtils.BAIKE_DIR, listener, context, item.h5Url);
		rule = item;
		targetFile = new File(rule.getBaikeH5DownloadFilePath(context));
		tempFile = new File(targetFile.getAbsolutePath() + DownloadPaths.DL_SUFFIX);
		updateStatus(DownloadStatus.STATUS_PENDING);

		ContentValues values = new ContentValues();
		values.put("h5FilePath", rule.getBaikeH5FavoriteUnzipedDir());
		String where = "deliveryKey = " + rule.advertDelivery.deliveryKey;
		try {
			context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, values, where, null);
		} catch (Exception e) {
			Logger.debug("update favorite video error");
		}

		// The suffix differs from the BaikeH5DownloadTask tag, so cancelling one H5 download
		// leaves the other for the same delivery running.
		tag = rule.advertDelivery.deliveryKey + "baikeh5_f";
	}

	@Override
	protected boolean checkBeforeDownload() {
		Logger.trace();
		updateStatus(DownloadStatus.STATUS_DOWNLOADING);
		return true;
	}

	@Override
	protected void onDownloadComplete() {
		boolean unzipH5 = unzipFile(rule.getBaikeH5FavoriteUnzipedDir());
		if (unzipH5) {
			updateStatus(DownloadStatus.STATUS_DOWNLOADED);
			// The zip is deleted in both branches, so only the unzipped folder remains.
			if (targetFile.exists()) {
				targetFile.delete();
			}
			if (Favorite.hasVideoFavorited(context, rule.advertDelivery.deliveryKey)) {
				sendFavoriteBroadcast((int) rule.advertDelivery.deliveryKey);
			}
		} else {
			Logger.e("unzipH5");
			updateStatus(DownloadStatus.STATUS_FAILED);
			if (targetFile.exists()) {
				targetFile.delete();
			}
		}
	}

	private boolean unzipFile(String path) {
		boolean unzip = false;
		try {
			FileInputStream fis = new FileInputStream(targetFile);
			MiscUtils.unzip(fis, path);
			fis.close();
			unzip = true;
		} catch (Exception e) {
			Logger.e("unzipH5 error.");
			Logger.printStackTrace(e);
		}
		return unzip;
	}

	@Override
	protected void onDownloadFailed() {
		updateStatus(DownloadStatus.STATUS_FAILED);
	}

	@Override
	protected void onDownloadCancelled() {
		// Unlike updateStatus, this saves only the rule; the favorites row gets failed when
		// notifyFailure then calls onDownloadFailed.
		rule.h5FavoriteDownloadStatus = DownloadStatus.STATUS_FAILED;
		rule.save();
	}

	private void updateStatus(int status) {
		rule.h5FavoriteDownloadStatus = status;
		rule.save();
		Favorite.updateFavoriteH5DownloadStatus(context, rule.advertDelivery.deliveryKey, status);
	}

	@Override
	protected void onProgress(long currentLength, long totalLength) {
	}

	@Override
	protected String getFileExtension() {
		return ".zip";
	}

}
