/*
 * Downloads an equipment's animation zip and copies its first .wav entry out as the equipment's
 * sound file. The equipment record tracks the state: the constructor marks it pre-download,
 * checkBeforeDownload marks it downloading just before the probe, and onDownloadComplete marks it
 * downloaded before extracting the sound. The tag from getEquipmentKey is what
 * DownloadQueue.onEquipmentChanged searches for when it cancels or dequeues a task.
 */
package com.gavin.memedia.http.download;

import android.content.Context;
import android.text.TextUtils;

import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.util.FileUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EquipmentAnimDownloadTask extends DownloadTask {
	public interface EquipmentListener {
		public abstract void onSuccess(String path);

		public abstract void onFailed();

		public abstract void onCancelled();

		public abstract void onProgress(long currentLength, long totalLength);
	}

	private UserEquipment equipment;
	private EquipmentListener listener3;

	public EquipmentAnimDownloadTask(TaskListener listener, Context context, UserEquipment e) throws Exception {
		super(DownloadPaths.getEquipmentAnimDir(context), listener, context, e.animationUrl);
		this.equipment = e;

		// Replaces the file names derived from the URL; the temp file is the target path plus .dl.
		targetFile = new File(equipment.getAnimationResDownloadFilePath(context));
		tempFile = new File(targetFile.getAbsolutePath() + DownloadPaths.DL_SUFFIX);
		tag = getEquipmentKey(equipment.equipmentId);
		// Runs during construction, so the record is pending as soon as the task exists, before it
		// is enqueued.
		equipment.setPreDownload();
	}

	public void setListener(EquipmentListener listener2) {
		this.listener3 = listener2;
	}

	@Override
	protected boolean checkBeforeDownload() {
		// Always returns true; the override exists only to mark the record as downloading.
		equipment.setDownloading();
		return true;
	}

	@Override
	protected void onDownloadComplete() {
		if (listener3 != null) {
			// The listener hears of success before the sound is extracted, and the zip itself is
			// kept as the downloaded resource.
			listener3.onSuccess(targetFile.getAbsolutePath());
			Logger.debug("down load equipment success: " + targetFile.getAbsolutePath());
		}
		// Marked downloaded even if the sound step below fails, since errors there are only
		// logged.
		equipment.setDownloaded();
		try {
			// 从动画压缩包中取出第一个 .wav 作为音效文件
			ZipFile zipFile = new ZipFile(new File(equipment.getAnimationResDownloadFilePath(context)));
			Enumeration<? extends ZipEntry> ms = zipFile.entries();
			// Stays empty when no entry ends in .wav; entries are scanned in the order the zip
			// stores them, and the first match wins.
			String soundEntry = "";
			while (ms.hasMoreElements()) {
				ZipEntry entry = ms.nextElement();
				String entryName = entry.getName();
				if (entryName.endsWith(".wav")) {
					soundEntry = entryName;
					break;
				}
			}
			if (!TextUtils.isEmpty(soundEntry)) {
				InputStream is;
				ZipEntry entry = zipFile.getEntry(soundEntry);
				is = zipFile.getInputStream(entry);
				FileUtils.writeStreamToFile(is, new File(equipment.getSoundResFilePath(context)));
				Logger.debug("get sound file " + equipment.getSoundResFilePath(context));
			} else {
				Logger.debug("no sound file...");
			}
		} catch (Exception e) {
			Logger.debug("copy sound file error: " + e);
		}
	}

	@Override
	protected void onDownloadFailed() {
		if (listener3 != null) {
			listener3.onFailed();
		}
	}

	@Override
	protected void onDownloadCancelled() {
		if (listener3 != null) {
			listener3.onCancelled();
		}
	}

	@Override
	protected void onProgress(long currentLength, long totalLength) {
		if (listener3 != null) {
			listener3.onProgress(currentLength, totalLength);
		}
	}

	@Override
	protected String getFileExtension() {
		return ".zip";
	}

	public static String getEquipmentKey(long id) {
		// For example, id 7 gives "7equipmentAnim".
		return id + "equipmentAnim";
	}
}
