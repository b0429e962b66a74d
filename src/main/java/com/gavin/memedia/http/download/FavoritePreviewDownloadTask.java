/*
 * Downloads an advert's preview image for the favorites list into the previews directory. Before
 * any download, the constructor fixes the target file and a ".dl" temp file beside it. It also
 * sets the content's preview status to 3 and points the favorite row's imagePath at the target.
 * The DownloadTask hooks then set the status to 2 when the download starts, 1 on completion, and 0
 * on failure or cancel. Each change is saved to the content.
 */
package com.gavin.memedia.http.download;

import android.content.ContentValues;
import android.content.Context;

import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;

public class FavoritePreviewDownloadTask extends DownloadTask {


    // 素材信息
    private AdvertDeliveryContent content;

    public FavoritePreviewDownloadTask(TaskListener listener, Context context,
            AdvertDeliveryContent content) throws Exception {
        super(AppUtils.PREVIEWS_DIR, listener, context, content.previewImageUrl);
        this.content = content;
        // The target path comes from the content, so the temp file is the same path with ".dl"
        // appended.
        targetFile = new File(this.content.getPreviewImageFavoriteFilePath());
        tempFile = new File(targetFile.getAbsolutePath() + ".dl");

        this.content.previewImageFavoriteDownloadStatus = 3;
        this.content.save();

        // 更新收藏记录中的预览图路径
        ContentValues cv = new ContentValues();
        cv.put("imagePath",
                targetFile.getAbsolutePath());
        // Built by concatenating the integer deliveryKey, so every favorite row with that key gets
        // the new imagePath.
        String where = "deliveryKey = " + this.content.advertDelivery.deliveryKey;
        // A failed row update is only logged; construction still succeeds.
        try {
            context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, cv, where, null);
        } catch (Exception e) {
            Logger.info("update favorite preview error");
        }
    }

    @Override
    protected boolean checkBeforeDownload() {
        // 更新下载状态
        content.previewImageFavoriteDownloadStatus = 2;
        content.save();
        // Always allows the download; the preview task makes no storage or retry checks.
        return true;
    }

    @Override
    protected void onDownloadFailed() {
        // 更新下载状态
        content.previewImageFavoriteDownloadStatus = 0;
        content.save();
    }

    @Override
    protected void onDownloadCancelled() {
        // 更新下载状态
        content.previewImageFavoriteDownloadStatus = 0;
        content.save();
    }

    @Override
    protected void onDownloadComplete() {
        // 更新下载状态
        content.previewImageFavoriteDownloadStatus = 1;
        content.save();
    }

    @Override
    protected String getFileExtension() {
        return ".jpg";
    }

}
