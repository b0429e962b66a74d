/*
 * Base class of every download: a subclass supplies the file extension and the complete, failed
 * and cancelled hooks, and the base runs the request. start calls checkBeforeDownload, then
 * RangeProbe checks the URL and DownloadUrlCallback either calls startRequest or falls back to
 * backupUrl. startRequest streams into tempFile through a DownloadResponseHandler, which renames
 * it to targetFile on success. Every failure path goes through notifyFailure, which runs the
 * subclass hook before the TaskListener, and two tasks are equal when their target files match,
 * which is how DownloadQueue drops duplicates.
 */
package com.gavin.memedia.http.download;

import android.content.Context;
import android.content.Intent;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.RangeProbe;
import com.gavin.memedia.util.log.Logger;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.net.URL;

public abstract class DownloadTask {
	protected static final String MEM_SUFFIX = ".mem";
	public static final String ACTION_DOWNLOAD_OVER = "ACTION_VIDEO_DOWNLOAD_OVER";
	public static final String ACTION_FAVORITE_DOWNLOAD_OVER = "ACTION_VIDEO_FAVORITE_DOWNLOAD_OVER";

	public static final String EXTRA_DELIVERY_KEY = "delivery_key";

	public interface TaskListener {
		void onTaskSuccess(DownloadTask task);

		void onTaskFailure(DownloadTask task);
	}

	protected TaskListener listener;
	protected Context context;
	protected File targetFile;
	protected File tempFile;

	protected String url;
	protected String backupUrl;
	/**
	 * Passed to the response handler as minBytes, so a finished file must be longer than this; it
	 * is 0 unless setState changes it.
	 */
	protected int state = 0;
	/**
	 * Request tag; cancel() can reach a running HTTP request only when this is set.
	 */
	protected Object tag = null;

	/**
	 * Must be set before the first getClient call, because the client it selects is then cached
	 * for this task.
	 */
	protected boolean useSecondaryClient = false;
	private AsyncHttpClient client;
	boolean cancelled = false;

	protected DownloadTask(String savePath, TaskListener listener, Context context, String url) throws Exception {
		if (savePath == null) {
			throw new Exception("savePath is null.");
		}

		this.listener = listener;
		this.context = context;
		this.url = url;

		// A malformed URL throws here, so construction fails before any file is chosen.
		URL httpUrl = new URL(url);
		String fileName = new File(httpUrl.getFile()).getName();
		// For example, a URL ending in /a/pic.jpg with extension .jpg gives pic.mem; replaceFirst
		// treats the extension as a regular expression.
		fileName = fileName.replaceFirst(getFileExtension(), MEM_SUFFIX);

		targetFile = new File(savePath, fileName);
		// Subclasses may overwrite both files after super() returns; the temp name is always the
		// target name plus .dl.
		tempFile = new File(savePath, fileName + DownloadPaths.DL_SUFFIX);
	}

	private AsyncHttpClient getClient() {
		if (client == null) {
			if (useSecondaryClient) {
				client = MMHttpClient.newSyncClient();
			} else {
				client = MMHttpClient.newAsyncClient();
			}
		}
		return client;
	}

	protected void setState(int state) {
		this.state = state;
	}

	protected abstract void onDownloadComplete();

	protected abstract void onDownloadFailed();

	protected abstract void onDownloadCancelled();

	protected abstract String getFileExtension();

	protected void onProgress(long currentLength, long totalLength) {
	}

	protected boolean checkBeforeDownload() {
		return true;
	}

	public final void start() {
		if (!checkBeforeDownload()) {
			Logger.info("Pre download check fail. URL=" + url);
			notifyFailure();
		} else {
			new RangeProbe().probeUrl(context, url, new DownloadUrlCallback(this));
		}
	}

	void startRequest() {
		if (tempFile.exists()) {
			Logger.info("continue download with template file: " + tempFile.getName());
		}
		try {
			// The state value becomes the minimum file length that FileDownloadHandler accepts.
			DownloadResponseHandler responseHandler = new DownloadResponseHandler(this, tempFile, state);
			if (tag == null) {
				getClient().get(context, url, responseHandler);
			} else {
				getClient().get(context, url, responseHandler).setTag(tag);
			}
		} catch (AssertionError e) {
			Logger.e("construct file response handler error: " + e);
			notifyFailure();
		}
	}

	public void cancel() {
		if (tag != null) {
			Logger.info("cancel download task with tag: " + tag + ", for url: " + url);
			// The true argument lets the client interrupt a request that is already running.
			getClient().cancelRequestsByTAG(tag, true);
		}
		// Also recorded so that a probe still in flight reports a cancel instead of starting the
		// request.
		cancelled = true;
	}

	/**
	 * The handler and the probe callback both call this; the subclass onDownloadFailed always runs
	 * before the listener is told.
	 */
	final void notifyFailure() {
		onDownloadFailed();
		if (listener != null) {
			listener.onTaskFailure(DownloadTask.this);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on the target file, so tasks for different URLs that write the
		// same file count as one.
		return o instanceof DownloadTask && targetFile.equals(((DownloadTask) o).targetFile);
	}

	protected void sendDownloadBroadcast(int deliveryKey) {
		Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_OVER);
		intent.putExtra(EXTRA_DELIVERY_KEY, deliveryKey);
		context.sendBroadcast(intent);
	}

	protected void sendFavoriteBroadcast(int deliveryKey) {
		Intent intent = new Intent();
		intent.setAction(ACTION_FAVORITE_DOWNLOAD_OVER);
		intent.putExtra(EXTRA_DELIVERY_KEY, deliveryKey);
		context.sendBroadcast(intent);
	}
}
