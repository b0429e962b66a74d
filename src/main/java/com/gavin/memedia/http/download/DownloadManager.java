/*
 * Wraps each advert download in a task and puts it on the inherited DownloadQueue. If a task
 * cannot be built or queued, the error is logged and nothing is thrown. Every task records where
 * its file will go as soon as it is constructed, then moves a status field through the
 * DownloadTask hooks. Video and preview tasks save that status on the model row they were given.
 * Online-content tasks instead write their paths to the favourite content provider and re-read
 * their row before each status change.
 */
package com.gavin.memedia.http.download;

import android.content.ContentValues;
import android.content.Context;

import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertOnlineContent;
import com.gavin.memedia.model.AdvertVideoPreview;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;

/**
 * The old advert downloads on the download queue: advert videos and previews, and the cover and
 * video of an online advert kept for offline play. Status of advert videos and previews: 1
 * downloading, 2 downloaded, 3 failed; of online contents: 2 downloading, 1 downloaded, 0 failed.
 */
public class DownloadManager extends DownloadQueue {
    private final Context context;

    public DownloadManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Any exception from building or enqueuing the task, including one thrown by the DownloadTask
     * constructor, is logged and the item is not queued, so the caller gets no sign of it. The
     * same holds for the other add methods.
     */
    public void addVideoTask(AdvertContent content) {
        try {
            enqueue(new AdvertVideoTask(this, context, content));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void addPreviewTask(AdvertVideoPreview preview) {
        try {
            enqueue(new AdvertPreviewTask(this, context, preview));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * The cover and the video of one online advert use the same class, told apart by the boolean.
     */
    public void addOnlineCoverTask(AdvertOnlineContent content) {
        try {
            enqueue(new OnlineContentTask(this, context, content, false));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void addOnlineVideoTask(AdvertOnlineContent content) {
        try {
            enqueue(new OnlineContentTask(this, context, content, true));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /** An advert video or preview download that keeps its row's status. */
    abstract static class StatusTask extends DownloadTask {
        StatusTask(String savePath, TaskListener listener, Context context, String url) throws Exception {
            super(savePath, listener, context, url);
        }

        /**
         * Subclasses write the status onto their own model row and save it.
         */
        abstract void setStatus(int status);

        @Override
        protected boolean checkBeforeDownload() {
            // Always lets the download start, marking the row as downloading first.
            setStatus(1);
            return true;
        }

        @Override
        protected void onDownloadComplete() {
            setStatus(2);
        }

        @Override
        protected void onDownloadFailed() {
            setStatus(3);
        }

        /**
         * A cancelled download is stored with the same status as a failed one.
         */
        @Override
        protected void onDownloadCancelled() {
            setStatus(3);
        }
    }

    static class AdvertVideoTask extends StatusTask {
        private final AdvertContent content;

        AdvertVideoTask(TaskListener listener, Context context, AdvertContent content) throws Exception {
            super(DownloadPaths.getMoviesDir(context), listener, context, content.mContentUrl);
            this.content = content;
            // backupUrl is an inherited field, so it can only be set once the super constructor
            // has returned.
            backupUrl = content.mContentUrlBackup;
            // targetFile was chosen by the DownloadTask constructor, and its name is saved on the
            // row at once, before any download runs, so the row names its file even if the
            // download later fails.
            content.mFileName = targetFile.getName();
            content.save();
        }

        @Override
        void setStatus(int status) {
            content.mStatus = status;
            content.save();
        }

        @Override
        protected String getFileExtension() {
            return ".mp4";
        }
    }

    static class AdvertPreviewTask extends StatusTask {
        private final AdvertVideoPreview preview;

        AdvertPreviewTask(TaskListener listener, Context context, AdvertVideoPreview preview) throws Exception {
            super(DownloadPaths.getVideoPreviewDir(context), listener, context, preview.mImageUrl);
            this.preview = preview;
            // As in the video task, the file name is saved at construction, ahead of any status
            // update.
            preview.mImageFileName = targetFile.getName();
            preview.save();
        }

        @Override
        void setStatus(int status) {
            preview.mDownloadStatus = status;
            preview.save();
        }

        @Override
        protected String getFileExtension() {
            return ".jpg";
        }
    }

    /** The favourite row of the advert gets the file's path and, for the video, its status. */
    static class OnlineContentTask extends DownloadTask {
        private final AdvertOnlineContent content;
        private final boolean video;

        OnlineContentTask(TaskListener listener, Context context, AdvertOnlineContent content, boolean video)
                throws Exception {
            // The boolean picks both the folder and the URL: the video goes to FAVORITE_DIR from
            // mContentUrl, and the cover goes to PREVIEWS_DIR from mImageUrl.
            super(video ? AppUtils.FAVORITE_DIR : AppUtils.PREVIEWS_DIR, listener, context,
                    video ? content.mContentUrl : content.mImageUrl);
            this.content = content;
            this.video = video;
            // Makes sure the parent folder exists before the path is published to the provider.
            targetFile.getParentFile().mkdirs();
            ContentValues cv = new ContentValues();
            // Video and cover have separate columns, path and imagePath, in the favourite row
            // whose deliveryKey matches the advert key.
            cv.put(video ? "path" : "imagePath", targetFile.getAbsolutePath());
            context.getContentResolver().update(FavoriteDbContract.FavoriteColumns.CONTENT_URI, cv,
                    "deliveryKey = ?", new String[]{String.valueOf(content.mAdvertKey)});
            // The row is marked as downloading as soon as the task exists, before it is queued.
            setStatus(2);
        }

        @Override
        protected void onDownloadComplete() {
            setStatus(1);
        }

        @Override
        protected void onDownloadFailed() {
            setStatus(0);
        }

        @Override
        protected void onDownloadCancelled() {
            setStatus(0);
        }

        /** Reads the row again first: the cover and the video task of one row each hold a copy. */
        private void setStatus(int status) {
            // Saving the constructor's copy instead would write back stale values over the status
            // the other task stored in the meantime.
            AdvertOnlineContent row = AdvertOnlineContent.load(AdvertOnlineContent.class, content.getId());
            if (video) {
                row.mVideoStatus = status;
                // Only the video status is mirrored into the favourite record through Favorite;
                // the cover status is kept on this row alone.
                Favorite.updateFavoriteDownloadStatus(context, content.mAdvertKey, status);
            } else {
                row.mPreviewStatus = status;
            }
            row.save();
        }

        @Override
        protected String getFileExtension() {
            return video ? ".mp4" : ".jpg";
        }
    }
}
