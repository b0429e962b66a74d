/*
 * Holds the H5 package settings of one AdvertDelivery (package URL, button color, click end time,
 * hardware acceleration) and tracks whether the package has been downloaded to the cache and to
 * the favorites area, each status counting as done only at 1. All paths are built from the linked
 * delivery's deliveryKey, so advertDelivery must be set before any path method runs.
 */
package com.gavin.memedia.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.util.AppUtils;

import java.io.File;

@Table(name = "BaikeRule")
public class BaikeRule extends Model {

	@Column(name = "advertDelivery")
	public AdvertDelivery advertDelivery;

	@Column(name = "h5Url")
	public String h5Url;//百科H5包地址

	@Column(name = "h5Color")
	public String h5Color;//配置信息，十六进制，点击区域时修改Button颜色

	@Column(name = "clickEndTime")
	public long clickEndTime;//设置有效时间

	@Column(name = "enableHardwareAcceleration")
	public boolean enableHardwareAcceleration;

	@Column(name = "h5DownloadStatus")
	public int h5DownloadStatus;//=0未下载，=1下载成功

	@Column(name = "h5FavoriteDownloadStatus")
	public int h5FavoriteDownloadStatus;//=0未下载，=1下载成功

	public BaikeRule() {
		h5DownloadStatus = 0;
		h5FavoriteDownloadStatus = 0;
	}

	public boolean isH5Downloaded() {
		return h5DownloadStatus == 1;
	}

	public String getBaikeH5DownloadFilePath(Context context) {
		// The zip and its unpacked directory share a base name: key 42 gives 42.zip and a folder
		// named 42 side by side in the cache directory.
		return DownloadPaths.getBaikeH5Dir(context) +
				File.separator + advertDelivery.deliveryKey + ".zip";
	}

	public String getBaikeH5DownloadUnzipedDir(Context context) {
		return DownloadPaths.getBaikeH5Dir(context) +
				File.separator + advertDelivery.deliveryKey;
	}

	public boolean isH5FavoriteDownloaded() {
		return h5FavoriteDownloadStatus == 1;
	}

	public String getBaikeH5FavoriteDownloadFilePath() {
		// Favorite copies follow the same zip and folder naming under AppUtils.BAIKE_DIR instead
		// of the cache directory.
		return AppUtils.BAIKE_DIR + File.separator +
				advertDelivery.deliveryKey + ".zip";
	}

	public String getBaikeH5FavoriteUnzipedDir() {
		return AppUtils.BAIKE_DIR + File.separator +
				advertDelivery.deliveryKey;
	}
}
