/*
 * Static helpers for download tasks: a storage check, and failure-count limits plus a URL choice
 * that decide whether and from where to fetch a video. There is also a playable-media check and a
 * key builder. They share two thresholds, 50 MB of free space and three failures per URL, and hold
 * no other state.
 */
package com.gavin.memedia.http.download;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;

import com.gavin.memedia.util.log.Logger;

/**
 * @Description: 与下载文件校验， 存储相关的通用方法
 */
public class MediaUtils {

    /**
     * 50 * 1024 * 1024 is 52,428,800 bytes, which fits in int before it is widened.
     */
    private static final long MIN_AVAILABLE_BYTES = 50 * 1024 * 1024;
    private static final int MIN_VALID_COUNT = 3;

    /**
     * 存储是否可用
     */
    public static boolean isExternalStorageAvailable() {
        boolean available = false;
        String sdCardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            // 至少50M可用,自定义的值
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // The block size is cast to long so the product cannot overflow int; for example,
            // 1,000 blocks of 4,096 bytes is 4,096,000 bytes, below the limit.
            long availableBytes = statFs.getAvailableBlocks() * (long) (statFs.getBlockSize());
            // Only a positive amount below the limit counts as short; a reading of zero falls
            // through to available.
            if (availableBytes > 0 && availableBytes < MIN_AVAILABLE_BYTES) {
                Logger.d("SD card available is not enough, current available bytes="
                        + availableBytes);
            } else {
                available = true;
            }
        } else {
            Logger.d("SD card is not mounted");
        }

        return available;
    }

    /**
     * 下载次数是否达到最大限制
     */
    public static boolean isBothAtLeastMin(int contentUrlFailCount, int backContentUrlFailCount) {
        // 如果次请求主备地址都至少尝试3次以上，则认为素材视频素材不可用
        return contentUrlFailCount >= MIN_VALID_COUNT
                && backContentUrlFailCount >= MIN_VALID_COUNT;
    }

    /**
     * 下载次数是否达到最大限制
     */
    public static boolean isAtLeastMin(int contentUrlFailCount) {
        // For example, 2 gives false and 3 gives true; isBothAtLeastMin needs both counts to reach
        // this threshold.
        return contentUrlFailCount >= MIN_VALID_COUNT;
    }

    /**
     * 选择次数最少的url
     */
    public static String chooseString(int contentUrlFailCount, int backContentUrlFailCount,
            String contentUrl, String backContentUrl) {
        // Ties go to the main URL: counts 2 and 1 return backContentUrl, while 1 and 1 return
        // contentUrl.
        return contentUrlFailCount > backContentUrlFailCount ? backContentUrl : contentUrl;
    }

    /**
     * 媒体文件是否有效
     */
    public static boolean isValidMedia(String filePath) {
        // 文件未下载成功
        boolean success = false;
        // The file is valid only when a duration can be read; a failed setDataSource is logged and
        // the duration is still read.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        String mVal = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (mVal != null) {
            success = true;
        }
        // release() declares IOException on newer SDKs; a failed release is only logged.
        try {
            mediaMetadataRetriever.release();
        } catch (java.io.IOException e) {
            Logger.e(e.toString());
        }
        return success;
    }

    /**
     * 构建key
     */
    public static String buildKey(int devliveryId, int key, String type) {
        // There is no separator before type: buildKey(7, 12, "_video") gives "7_12_video".
        return devliveryId + "_" + key + type;
    }
}
