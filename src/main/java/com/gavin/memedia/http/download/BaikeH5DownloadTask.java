/*
 * Downloads a rule's H5 zip through the shared DownloadTask flow, then unzips it into a folder
 * named after the delivery key under the Baike H5 directory. The constructor replaces the file
 * names the superclass derived from the URL with the rule's own download path plus the .dl suffix,
 * and sets a tag so the request can be cancelled. After the response handler renames the temp
 * file, onDownloadComplete unzips it, marks the rule downloaded and saves it, notifies the
 * optional BaikeH5Listener and broadcasts the delivery key. The failed, cancelled and progress
 * hooks only forward to that listener.
 */
package com.gavin.memedia.http.download;

import android.content.Context;

import com.gavin.memedia.baike.MiscUtils;
import com.gavin.memedia.http.download.DownloadPaths.DownloadStatus;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;

/**
 * 下载百科H5压缩包并解压到投放对应的目录。
 */
public class BaikeH5DownloadTask extends DownloadTask {
	private BaikeH5Downloader.BaikeH5Listener listener2;
	private BaikeRule rule;

	public BaikeH5DownloadTask(TaskListener listener, Context context, BaikeRule item) throws Exception {
		super(DownloadPaths.getBaikeH5Dir(context), listener, context, item.h5Url);
		rule = item;
		// Overrides the target chosen by the superclass constructor; tempFile must follow it so
		// that the finished .dl file is renamed onto this path.
		targetFile = new File(rule.getBaikeH5DownloadFilePath(context));
		tempFile = new File(targetFile.getAbsolutePath() + DownloadPaths.DL_SUFFIX);
		// The tag lets cancel() find this request on the HTTP client; it is the delivery key plus
		// a fixed suffix, so two tasks for the same delivery share one tag.
		tag = rule.advertDelivery.deliveryKey + "baikeh5";
	}

	public void setListener(BaikeH5Downloader.BaikeH5Listener listener2) {
		this.listener2 = listener2;
	}

	@Override
	protected void onDownloadComplete() {
		// The same folder that BaikeH5Downloader.getDownloadPath reports; for example, delivery
		// key 42 gives the Baike H5 directory followed by "/42".
		String path = BaikeH5Downloader.getDownloadPath(context, rule.advertDelivery.deliveryKey);
		boolean unzipH5 = unzipFile(path);
		if (unzipH5) {
			rule.h5DownloadStatus = DownloadStatus.STATUS_DOWNLOADED;
			rule.save();
			if (listener2 != null) {
				listener2.onSuccess(path);
			}
			sendDownloadBroadcast((int) rule.advertDelivery.deliveryKey);
		} else {
			Logger.e("unzipH5");
			// The zip that could not be unpacked is removed, and only the BaikeH5Listener hears
			// onFailed, because the response handler still reports success to the TaskListener
			// after this hook returns.
			if (targetFile.exists()) {
				targetFile.delete();
			}
			if (listener2 != null) {
				listener2.onFailed();
			}
		}
	}

	private boolean unzipFile(String path) {
		// Returns true only when MiscUtils.unzip returns without throwing; any exception is logged
		// and yields false.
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
		if (listener2 != null) {
			listener2.onFailed();
		}
	}

	@Override
	protected void onDownloadCancelled() {
		if (listener2 != null) {
			listener2.onCancelled();
		}
	}

	@Override
	protected void onProgress(long currentLength, long totalLength) {
		if (listener2 != null) {
			listener2.onProgress(currentLength, totalLength);
		}
	}

	@Override
	protected String getFileExtension() {
		return ".zip";
	}

}
