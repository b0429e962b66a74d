/*
 * Wraps a single BaikeH5DownloadTask for callers. start builds a fresh task with no queue
 * listener, gives it the current BaikeH5Listener and starts it; cancelDownload forwards to that
 * task, and release detaches the listener from both. Call setListener before start, because start
 * copies the listener into the task only once.
 */
package com.gavin.memedia.http.download;

import android.content.Context;

import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.util.log.Logger;

import java.io.File;

public class BaikeH5Downloader {
	private Context context;
	private BaikeH5Listener listener;
	private BaikeRule rule;

	private BaikeH5DownloadTask task;

	public BaikeH5Downloader(Context context, BaikeRule item) {
		// Keeps the application context, so the downloader never holds the caller's own context.
		this.context = context.getApplicationContext();
		this.rule = item;
	}

	public void setListener(BaikeH5Listener listener) {
		this.listener = listener;
	}

	public void release() {
		if (task != null) {
			task.setListener(null);
		}
		this.listener = null;
	}

	public boolean start() {
		boolean startSucc = false;
		try {
			// With a null TaskListener, results reach callers only through the BaikeH5Listener. A
			// constructor exception, such as a null save directory or a malformed URL, makes start
			// return false.
			task = new BaikeH5DownloadTask(null, context, rule);
			task.setListener(listener);
			task.start();
			startSucc = true;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return startSucc;
	}

	public interface BaikeH5Listener {
		public abstract void onSuccess(String path);

		public abstract void onFailed();

		public abstract void onCancelled();

		public abstract void onProgress(long currentLength, long totalLength);
	}

	public void cancelDownload() {
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Builds the directory that the task unzips into; for example, delivery key 42 gives the Baike
	 * H5 directory followed by "/42".
	 */
	public static String getDownloadPath(Context context, long deliveryKey) {
		return DownloadPaths.getBaikeH5Dir(context) + File.separator + deliveryKey;
	}

}
