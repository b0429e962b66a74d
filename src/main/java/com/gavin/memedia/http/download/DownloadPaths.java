/*
 * Holds the shared download constants and storage locations. DirNames holds the subdirectory
 * names, DownloadStatus holds the integer states stored on model records, and every directory
 * getter resolves a name to an app-specific external files directory through getAppDir. DL_SUFFIX
 * marks a partly downloaded temp file, which the tasks rename to the target once a response is
 * complete.
 */
package com.gavin.memedia.http.download;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.gavin.memedia.util.CommonUtils;

import java.io.File;

public class DownloadPaths {
	private static final String TAG = DownloadPaths.class.getSimpleName();

	public class DirNames {
		public static final String VIDEO_PREVIEW_DIR = "VideoPreviewPics";
		public static final String SPLASH_DIR = "SplashPics";
		public static final String BAIKE_H5_DIR = "BaikeH5";
		public static final String EQUIPMENT_ANIM_DIR = "equipmentAnimRoot";

		public static final String TOPIC_CROP_DIR = "TempTopicCroppedImages";
		public static final String AVATAR_CROP_DIR = "TempAvatarCroppedImages";
	}

	/**
	 * Integer states saved in model fields such as h5DownloadStatus and
	 * blurImageFavoriteDownloadStatus. The tasks move a record from pending to downloading to
	 * downloaded, or to failed on an error or a cancel.
	 */
	public class DownloadStatus {
		public static final int STATUS_DOWNLOADED = 1;
		public static final int STATUS_DOWNLOADING = 2;
		public static final int STATUS_PENDING = 3;
		public static final int STATUS_FAILED = 0;
	}

	/**
	 * Appended to a target name to form its temp file. The response writes into the .dl file, and
	 * DownloadResponseHandler renames it to the target only after the length check passes.
	 */
	public static final String DL_SUFFIX = ".dl";
	public static final String MEM_SUFFIX = ".mem";

	public static String getExternalStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getMoviesDir(Context context) {
		return getAppDir(context, Environment.DIRECTORY_MOVIES);
	}

	public static String getVideoPreviewDir(Context context) {
		return getAppDir(context, DirNames.VIDEO_PREVIEW_DIR);
	}

	public static String getSplashDir(Context context) {
		return getAppDir(context, DirNames.SPLASH_DIR);
	}

	public static String getBaikeH5Dir(Context context) {
		return getAppDir(context, DirNames.BAIKE_H5_DIR);
	}

	public static String getEquipmentAnimDir(Context context) {
		return getAppDir(context, DirNames.EQUIPMENT_ANIM_DIR);
	}

	public static String getTopicCropDir(Context context) {
		return getAppDir(context, DirNames.TOPIC_CROP_DIR);
	}

	public static String getAvatarCropDir(Context context) {
		return getAppDir(context, DirNames.AVATAR_CROP_DIR);
	}

	/**
	 * 返回第一个父目录存在的外部文件目录，没有则返回 null。
	 */
	private static String getAppDir(Context context, String dirName) {
		String path = null;
		// getExternalFilesDirs returns one entry per storage volume, and an entry is null when its
		// volume is unavailable, hence the check on each element.
		File[] files = ContextCompat.getExternalFilesDirs(context, dirName);
		if (files != null) {
			try {
				if (files.length > 0) {
					for (File file : files) {
						// The first volume whose parent folder exists wins, so the order of the
						// returned array decides which storage is used.
						if (file != null && file.getParentFile().exists()) {
							path = file.getAbsolutePath();
							break;
						}
					}
				}
			} catch (Exception e) {
				// Any exception while scanning is only logged, so the method returns null, which
				// the DownloadTask constructor then rejects with an exception.
				Log.e(TAG, "getSavedPath.error:" + e.toString());
			}
		}
		return path;
	}

	public static boolean isOnline(Context context) {
		return CommonUtils.isAnyNetworkConnected(context);
	}
}
