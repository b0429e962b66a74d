/*
 * Stores the video and image material of one AdvertDelivery and tracks, for each asset, whether it
 * has been downloaded to the app's cache and, separately, to the favorites area. Each status field
 * counts as done only when it equals 1, and the constructor sets every status and both failure
 * counters to 0. File paths are built from the linked delivery's deliveryKey plus a fixed suffix,
 * cache paths from DownloadPaths with a Context and favorite paths from AppUtils constants, so
 * advertDelivery must be set before any instance path method is called.
 */
package com.gavin.memedia.model;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.util.AppUtils;

import java.io.File;

/**
 * 内容定义为：视频及配图，系列产品不在包含其中
 */
public class AdvertDeliveryContent extends Model {

	/*内容格式*/
	public static final int CONTENT_TYPE_SHORT_VIDEO = 0;
	/**
	 * Values for contentType; the cached video file name includes this number, so a delivery's
	 * short and long videos get separate cache files.
	 */
	public static final int CONTENT_TYPE_LONG_VIDEO = 1;

	@Column(name = "advertDelivery")
	public AdvertDelivery advertDelivery;

	@Column(name = "contentType")
	public int contentType;//0：短视频，1：长视频

	@Column(name = "contentUrl")
	public String contentUrl;//短视频地址，长视频为m3u8

	@Column(name = "contentLength")
	public int contentLength;

	@Column(name = "shareUrl")
	public String shareUrl;//分享地址

	@Column(name = "backContentUrl")
	public String backContentUrl;//备用短视频地址，长视频为m3u8

	@Column(name = "previewImageUrl")
	public String previewImageUrl;//商品/系列广告配图

	@Column(name = "blurImageUrl")
	public String blurImageUrl;//模糊背景图片地址

	@Column(name = "contentUrlFailCount")
	public int contentUrlFailCount;//下载地址失败次数

	@Column(name = "backContentUrlFailCount")
	public int backContentUrlFailCount;// 备用地址失败次数

	@Column(name = "videoDownloadStatus")
	public int videoDownloadStatus;//视频素材，已下载 =1，默认=0

	@Column(name = "vFavoriteDlStatus")
	public int videoFavoriteDownloadStatus;

	@Column(name = "previewImageDownloadStatus")
	public int previewImageDownloadStatus;//视频预览图片素材，已下载 =1，默认=0

	@Column(name = "previewImgFavoriteDldStatus")
	public int previewImageFavoriteDownloadStatus;

	@Column(name = "blurImageDownloadStatus")
	public int blurImageDownloadStatus;

	@Column(name = "blurImgFavoriteDldStatus")
	public int blurImageFavoriteDownloadStatus;

	public AdvertDeliveryContent() {
		contentUrlFailCount = 0;
		backContentUrlFailCount = 0;
		videoDownloadStatus = 0;
		videoFavoriteDownloadStatus = 0;
		previewImageDownloadStatus = 0;
		previewImageFavoriteDownloadStatus = 0;
		blurImageDownloadStatus = 0;
		blurImageFavoriteDownloadStatus = 0;
	}

	public boolean isVideoDownloaded() {
		return videoDownloadStatus == 1;
	}

	public String getVideoFilePath(Context context) {
		// Delegates to the static form with the linked delivery's key; the static form lets
		// callers build the same path from only a key and a type.
		return getVideoFilePath(context, advertDelivery.deliveryKey, contentType);
	}

	public static String getVideoFilePath(Context context, long deliveryKey, int contentType) {
		// Example: deliveryKey 42 and contentType 1 give the movies directory followed by
		// 42_1.mem.
		return DownloadPaths.getMoviesDir(context) +
				File.separator + deliveryKey + "_" + contentType + ".mem";
	}

	public boolean isVideoFavoriteDownloaded() {
		return videoFavoriteDownloadStatus == 1;
	}

	public String getVideoFavoriteFilePath() {
		return getVideoFavoriteFilePath(advertDelivery.deliveryKey);
	}

	public static String getVideoFavoriteFilePath(long deliveryKey) {
		// Favorite copies drop the content type from the name: key 42 gives 42.mem under the
		// favorites directory, so a delivery's short and long video map to the same favorite path.
		return AppUtils.FAVORITE_DIR + File.separator + deliveryKey + ".mem";
	}

	public boolean isPreviewImageDownloaded() {
		return previewImageDownloadStatus == 1;
	}

	public String getPreviewImageFilePath(Context context) {
		// Preview and blur images share the preview directory and are told apart only by the
		// _preview and _blur suffixes.
		return DownloadPaths.getVideoPreviewDir(context) +
				File.separator + advertDelivery.deliveryKey + "_preview.mem";
	}

	public boolean isPreviewImageFavoriteDownloaded() {
		return previewImageFavoriteDownloadStatus == 1;
	}

	public String getPreviewImageFavoriteFilePath() {
		return AppUtils.PREVIEWS_DIR +
				File.separator + advertDelivery.deliveryKey + "_preview.mem";
	}

	public boolean isBlurImageDownloaded() {
		return blurImageDownloadStatus == 1;
	}

	public boolean isAllDownloaded() {
		// The blur image is optional: a null or empty blurImageUrl skips its check, so only video
		// and preview must be at 1; once a blur URL is set, all three must be.
		return isVideoDownloaded() && isPreviewImageDownloaded() &&
				(TextUtils.isEmpty(blurImageUrl) || isBlurImageDownloaded());
	}

	public String getBlurImageFilePath(Context context) {
		return DownloadPaths.getVideoPreviewDir(context) +
				File.separator + advertDelivery.deliveryKey + "_blur.mem";
	}

	public boolean isBlurImageFavoriteDownloaded() {
		return blurImageFavoriteDownloadStatus == 1;
	}

	public String getBlurImageFavoriteFilePath() {
		return AppUtils.PREVIEWS_DIR +
				File.separator + advertDelivery.deliveryKey + "_blur.mem";
	}
}
