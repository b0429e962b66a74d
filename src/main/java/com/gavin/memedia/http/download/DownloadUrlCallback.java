/*
 * Receives the RangeProbe result for a task and decides whether to request. A cancelled task
 * reports cancel and then failure, a reachable URL goes to startRequest, and an unreachable one
 * retries once with backupUrl or fails.
 */
package com.gavin.memedia.http.download;

import android.text.TextUtils;

import com.gavin.memedia.http.RangeProbe;
import com.gavin.memedia.util.log.Logger;

class DownloadUrlCallback implements RangeProbe.ProbeCallback {
	final DownloadTask task;

	DownloadUrlCallback(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProbeSuccess(String url) {
		if (task.cancelled) {
			task.onDownloadCancelled();
			task.notifyFailure();
		} else {
			task.startRequest();
		}
	}

	@Override
	public void onProbeFailure(String url) {
		if (task.cancelled) {
			task.onDownloadCancelled();
			task.notifyFailure();
		} else {
			if (!TextUtils.isEmpty(task.backupUrl)) {
				task.url = task.backupUrl;
				Logger.info("download url not available, use backup url: " + task.backupUrl);
				task.startRequest();
			} else {
				Logger.info("download url not available and no backup url...");
				task.notifyFailure();
			}
		}
	}
}
