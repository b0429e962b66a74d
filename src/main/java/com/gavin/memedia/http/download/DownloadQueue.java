/*
 * Runs DownloadTasks, with at most two started by startPending, and starts the next pending task
 * each time one finishes. enqueue appends to a FIFO queue unless an equal task (same target file)
 * is already pending or running. The queue acts as each task's TaskListener: onTaskSuccess and
 * onTaskFailure remove the task, start one more if the device is online, and tell the
 * QueueIdleListener when nothing is left running. onDeliveryChanged and onEquipmentChanged find a
 * single task by its tag and cancel or dequeue it.
 */
package com.gavin.memedia.http.download;

import android.content.Context;

import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.http.download.DownloadPaths.DownloadStatus;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.util.log.Logger;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadQueue implements DownloadTask.TaskListener {
	/**
	 * Checked only in startPending; onTaskDone starts at most one replacement per finished task,
	 * so the running count does not grow past this.
	 */
	private static final int MAX_CONCURRENT = 2;

	public interface QueueIdleListener {
		void onAllTasksDone();
	}

	private QueueIdleListener listener;
	private Context context;
	private LinkedBlockingQueue<DownloadTask> pendingQueue;
	/**
	 * A Vector, so each add from startNext and each remove from the completion callbacks is
	 * synchronized.
	 */
	private List<DownloadTask> runningTasks;

	public DownloadQueue(Context context) {
		this.context = context;
		pendingQueue = new LinkedBlockingQueue<DownloadTask>();
		runningTasks = new Vector<DownloadTask>();
	}

	public void setListener(QueueIdleListener listener) {
		this.listener = listener;
	}

	public void enqueue(DownloadTask task) {
		// DownloadTask.equals compares target files, so a second task for the same file is ignored
		// even if its URL, tag or listener differ.
		if (!pendingQueue.contains(task) && !runningTasks.contains(task)) {
			pendingQueue.offer(task);
		}
	}

	/**
	 * 取消正在下载的、或从等待队列中移除该投放的视频下载任务
	 *
	 * @param delivery
	 *            广告投放
	 */
	public void onDeliveryChanged(AdvertDelivery delivery) {
		Logger.trace();
		AdvertDeliveryContent content = null;
		List<AdvertDeliveryContent> items = AdvertDeliveryDb.getContents(delivery);
		if (items != null) {
			for (AdvertDeliveryContent i : items) {
				// When several contents have type 1, the last one in the list is used.
				if (i.contentType == 1) {
					content = i;
				}
			}
		}
		if (content != null) {
			String key = FavoriteVideoDownloadTask.buildTag(content.advertDelivery.deliveryKey);
			// The favorite's video status is reset to 0 by FavoriteAdapter before this cancel
			// arrives, so the task is looked up by its tag among the running and then the pending
			// tasks.
			Logger.debug("download status: " + content.videoFavoriteDownloadStatus);
			for (DownloadTask task : runningTasks) {
				if (key.equals(task.tag)) {
					Logger.debug("downloading...");
					// Returns after the first running match; once the client reports the cancel,
					// the handler's failure path reaches onTaskDone, which removes the task from
					// runningTasks.
					task.cancel();
					return;
				}
			}
			for (DownloadTask task : pendingQueue) {
				if (key.equals(task.tag)) {
					Logger.debug("predownload.");
					// Removing during the for-each is tolerated because LinkedBlockingQueue
					// iterators are weakly consistent, and the loop breaks right after.
					pendingQueue.remove(task);
					break;
				}
			}
		}
	}

	/**
	 * 取消正在下载的、或从等待队列中移除此装备动画的下载任务，然后删除此装备
	 *
	 * @param item
	 *            用户装备
	 */
	public void onEquipmentChanged(UserEquipment item) {
		if (item != null) {
			String key = EquipmentAnimDownloadTask.getEquipmentKey(item.equipmentId);
			// Which collection is searched depends on the status that EquipmentAnimDownloadTask
			// stored: pending from its constructor, downloading once checkBeforeDownload has run.
			switch (item.equipmentDownloadStatus) {
			case DownloadStatus.STATUS_DOWNLOADING:
				Logger.debug("user equipment is downloading...");
				for (DownloadTask task : runningTasks) {
					if (key.equals(task.tag)) {
						task.cancel();
						break;
					}
				}
				break;
			case DownloadStatus.STATUS_PENDING:
				Logger.debug("user equipment pre download.");
				for (DownloadTask task : pendingQueue) {
					if (key.equals(task.tag)) {
						pendingQueue.remove(task);
						break;
					}
				}
				break;
			default:
				Logger.debug("download status: " + item.equipmentDownloadStatus);
				break;
			}
			// The record is deleted in every case, including when no matching task was found.
			item.delete();
		}
	}

	public boolean hasRunning() {
		int count = runningTasks.size();
		return count != 0;
	}

	public boolean hasWork() {
		return !pendingQueue.isEmpty() || !runningTasks.isEmpty();
	}

	public void startPending() {
		// Skipped while anything runs, so it never tops up a partly busy queue. The loop is
		// bounded by the size at entry; for example, with 5 pending it starts 2 and leaves 3 for
		// onTaskDone.
		if (!hasRunning()) {
			int pendingCount = pendingQueue.size();
			for (int i = 0; i < pendingCount; i++) {
				startNext();
				if (runningTasks.size() == MAX_CONCURRENT) {
					return;
				}
			}
		}
	}

	public void cancelAll() {
		pendingQueue.clear();
		for (DownloadTask task : runningTasks) {
			task.cancel();
		}
	}

	private void startNext() {
		DownloadTask task = pendingQueue.poll();
		if (task != null) {
			runningTasks.add(task);
			task.start();
		}
	}

	private void onTaskDone(DownloadTask task) {
		Logger.info("execute next task...");
		if (runningTasks.contains(task)) {
			runningTasks.remove(task);
		}
		// When offline the freed slot is not refilled, and pending tasks wait for the next
		// startPending.
		if (DownloadPaths.isOnline(context)) {
			startNext();
		}
		// Fires whenever nothing runs, even if tasks remain pending, for example after going
		// offline.
		if (!hasRunning()) {
			if (listener != null) {
				listener.onAllTasksDone();
			}
		}
	}

	@Override
	public void onTaskSuccess(DownloadTask task) {
		Logger.info("success finish one task, do next...");
		onTaskDone(task);
	}

	@Override
	public void onTaskFailure(DownloadTask task) {
		Logger.info("error finish one task, do next...");
		onTaskDone(task);
	}
}
