/*
 * Connects FileDownloadHandler callbacks to one DownloadTask. A complete response replaces the
 * target file with the .dl temp file and reports success, while a failure, a cancel, a failed
 * delete or a failed rename all end in task.notifyFailure. Progress passes straight through to the
 * task.
 */
package com.gavin.memedia.http.download;

import com.gavin.memedia.util.log.Logger;

import java.io.File;

class DownloadResponseHandler extends FileDownloadHandler {
	final DownloadTask task;

	DownloadResponseHandler(DownloadTask t, File file, int minBytes) {
		super(file, minBytes);
		this.task = t;
	}

	@Override
	public void onComplete() {
		Logger.info("download success: " + task.url);
		// An existing target is deleted before the rename; if that delete fails, the task fails
		// and the temp file stays where it is.
		if (task.targetFile.exists()) {
			if (!task.targetFile.delete()) {
				task.notifyFailure();
				Logger.e("Delete exist mDownloadTaskFile fail.");
				return;
			}
		}

		if (task.tempFile.exists() && task.tempFile.renameTo(task.targetFile)) {
			Logger.info("rename .dl file success: " + task.targetFile.getAbsolutePath());
			// The subclass hook runs before the queue hears of success, so its unzip or status
			// save finishes before the next task starts.
			task.onDownloadComplete();
			if (task.listener != null) {
				task.listener.onTaskSuccess(task);
			}
		} else {
			task.notifyFailure();
		}
	}

	@Override
	public void onProgress2(long currentLength, long totalLength) {
		task.onProgress(currentLength, totalLength);
	}

	@Override
	public void onFailed() {
		Logger.info("download fail: " + task.url);
		task.notifyFailure();
	}

	@Override
	public void onCancelled() {
		Logger.info("download cancel: " + task.url);
		task.onDownloadCancelled();
		task.notifyFailure();
	}
}
