/*
 * Downloads a favorited advert video into the favorites directory and keeps the favorites provider
 * and the content record in step with it. The constructor picks a main URL and a backup URL from
 * the content's failure counts, sets status 3, records the target path and sets a tag from the
 * delivery key. checkBeforeDownload refuses when storage is short or the URLs have failed too
 * often. onProgress writes byte counts to the favorite row, and on completion the file must yield
 * a duration. setDownloadStatus updates both stores; onDownloadCancelled updates only the content
 * record.
 */
package com.gavin.memedia.http.download;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;

public class FavoriteVideoDownloadTask extends DownloadTask {

    // 素材信息
    private AdvertDeliveryContent content;

    // 记录文件总大小
    private long lastFileSize = 0;

    // 记录上一次的下载进度
    private int lastProgress = 0;

    /**
     * For example, key 42 gives "42_video_f".
     */
    public static String buildTag(int key) {
        return key + "_video_f";
    }

    @Override
    protected void onProgress(long downloadedBytes, long totalBytes) {
        // The first call records the total and writes both progress and fileSize. If totalBytes is
        // 0, lastFileSize stays 0 and this branch runs again on the next call.
        if (0 == lastFileSize) {
            lastFileSize = totalBytes;
            ContentValues cv = new ContentValues();
            cv.put("progress", downloadedBytes);
            cv.put("fileSize", totalBytes);
            String where = "deliveryKey = " + content.advertDelivery.deliveryKey;
            try {
                context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, cv, where,
                        null);
            } catch (Exception e) {
                Logger.info("update favorite filsize error");
            }
        } else {
            // The float division keeps the fraction, so 3,500,000 of 10,000,000 bytes gives 35
            // instead of 0.
            int progress = (int) (downloadedBytes / (float) totalBytes * 100f);
            // Writes at most once per whole percent; two calls that both compute 35 produce a
            // single update.
            if (progress != lastProgress) {
                lastProgress = progress;
                ContentValues cv = new ContentValues();
                cv.put("progress", downloadedBytes);
                String where = "deliveryKey = " + content.advertDelivery.deliveryKey;
                try {
                    context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, cv,
                            where, null);
                } catch (Exception e) {
                    Logger.info("update favorite progress error");
                }
            }
        }
    }

    public FavoriteVideoDownloadTask(TaskListener listener, Context context,
            AdvertDeliveryContent content) throws Exception {
        super(AppUtils.FAVORITE_DIR, listener, context, content.contentUrl);

        this.content = content;
        targetFile = new File(this.content.getVideoFavoriteFilePath());
        tempFile = new File(targetFile.getAbsolutePath() + ".dl");

        // With no backup URL, the main URL is used and backupUrl is null. Otherwise chooseString
        // picks the backup only when the main URL has failed strictly more often, and the other
        // URL becomes backupUrl. For example, counts 2 and 1 choose the backup, while 1 and 1
        // choose the main.
        if (TextUtils.isEmpty(this.content.backContentUrl)) {
            // 仅仅提供主地址，不进行备用选择
            url = this.content.contentUrl;
            backupUrl = null;
        } else {
            // 根据尝试次数，从主、备地址中选择一个合适的下载
            url = MediaUtils.chooseString(this.content.contentUrlFailCount,
                    this.content.backContentUrlFailCount, this.content.contentUrl,
                    this.content.backContentUrl);
            // 更新备用下载地址
            backupUrl = url.equals(this.content.contentUrl) ? this.content.backContentUrl:this.content.contentUrl;
        }

        // Set through setDownloadStatus, so unlike the preview task the favorite row gets status 3
        // too.
        setDownloadStatus(3);

        // 更新收藏记录中的视频路径
        ContentValues cv = new ContentValues();
        cv.put("path", targetFile.getAbsolutePath());
        // Matches every favorite row with this deliveryKey, the same key the tag is built from.
        String where = "deliveryKey = " + content.advertDelivery.deliveryKey;
        try {
            context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, cv, where, null);
        } catch (Exception e) {
            Logger.info("update favorite video error");
        }
        tag = buildTag(content.advertDelivery.deliveryKey);
        Logger.info("mTag:"+tag);
        
    }
    
    /**
     * A refusal returns before status 2 is written, so the status stays 3.
     */
    @Override
    protected boolean checkBeforeDownload() {
        // 存储是否可用
        if (!MediaUtils.isExternalStorageAvailable()) {
            return false;
        }
        // 没有备用地址，且主地址失败3次
        boolean backUrlBlank = TextUtils.isEmpty(this.content.backContentUrl)
                && MediaUtils.isAtLeastMin(this.content.contentUrlFailCount);
        // 主、备地址都最少失败3次
        boolean bothUrlBlank = MediaUtils.isBothAtLeastMin(this.content.contentUrlFailCount,
                this.content.backContentUrlFailCount);
        // 不能下载的情况
        if (backUrlBlank || bothUrlBlank) {
            // For example, with no backup and three main failures the download is refused. With a
            // backup, counts 3 and 2 are still allowed, while 3 and 3 are refused.
            return false;
        }
        // 可以下载
        setDownloadStatus(2);
        return true;
    }

    @Override
    protected void onDownloadFailed() {
        setDownloadStatus(0);
    }

    @Override
    protected void onDownloadCancelled() {
        // Resets only the content record, not the favorite row, and deletes the partial ".dl" file
        // so a later attempt starts empty.
        Logger.info("mTag:"+tag+",url:"+url+",key:"+content.advertDelivery.advertsKey);
        // 重置下载和校验状态
        content.videoFavoriteDownloadStatus = 0;
        content.save();
        // 删除无效文件
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    protected void onDownloadComplete() {

        // The file counts as valid only if a duration can be read; an exception from setDataSource
        // leaves duration null and fails the check.
        Logger.info("Verify file: " + targetFile.getName());
        // 校验素材文件
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String duration = null;
        try {
            mediaMetadataRetriever.setDataSource(targetFile.getAbsolutePath());
            duration = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            Logger.e(e.toString());
        }
        if (null == duration) {
            handleVerifyFailure();
        } else {
            handleVerifySuccess();
        }
        // release() declares IOException on newer SDKs; a failed release is only logged.
        try {
            mediaMetadataRetriever.release();
        } catch (java.io.IOException e) {
            Logger.e(e.toString());
        }

    }

    private void handleVerifySuccess() {
        Logger.info("Verify success, file: " + targetFile.getName());
        setDownloadStatus(1);
        // The broadcast is sent only if the video is still favorited; a video unfavorited during
        // the download still gets status 1.
        if (Favorite.hasVideoFavorited(context, content.advertDelivery.deliveryKey)) {
            sendFavoriteBroadcast(content.advertDelivery.deliveryKey);
        }
    }

    private void handleVerifyFailure() {
        Logger.info("Verify fail, file: " + targetFile.getName());
        setDownloadStatus(0);
        // A file that fails the check is deleted, so it is not left in the favorites directory.
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }

    /**
     * Keeps the content record and the favorite row keyed by deliveryKey at the same status.
     */
    private void setDownloadStatus(int status) {
        content.videoFavoriteDownloadStatus = status;
        content.save();

        Favorite.updateFavoriteDownloadStatus(context, content.advertDelivery.deliveryKey, status);
    }

    @Override
    protected String getFileExtension() {
        return ".mp4";
    }
}
