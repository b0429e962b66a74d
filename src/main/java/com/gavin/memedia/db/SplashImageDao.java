/*
 * Keeps splash-screen image records in the ActiveAndroid database, with their image files in the
 * splash directory from DownloadPaths. Rows with download_file_status 1 are ready for display and
 * rows with 0 are waiting for download. getReadySplashImage sets a row from 1 back to 0 when its
 * file is gone or empty, and that makes it appear in getUndownloadedSplashImages. Deletion removes
 * the file first and then the row.
 */
package com.gavin.memedia.db;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.util.List;

public class SplashImageDao {
    private static final String TAG = SplashImageDao.class.getSimpleName();

    /**
     * 存储多个引导页启动画面
     * @param splashImages
     */
    public static void saveSplashImages(List<SplashImage> splashImages) {
        if (splashImages.size() > 0) {
            // All rows are saved in one transaction. If any save throws, setTransactionSuccessful
            // is never reached, and endTransaction in the finally block rolls the whole batch
            // back. An empty list skips the transaction.
            ActiveAndroid.beginTransaction();
            try {
                for (int i = 0; i < splashImages.size(); i++) {
                    splashImages.get(i).save();
                }
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Delete local file and splash images.
     * @param splashImage need delete splash image
     * @param context
     */
    private static void deleteSplashImage(SplashImage splashImage, Context context) {
        String splashPath = DownloadPaths.getSplashDir(context);
        // When the splash directory is unavailable, neither the file nor the row is removed.
        // Otherwise the row is deleted even if its file was already missing.
        if (splashPath != null) {
            File file = new File(splashPath, splashImage.mImageFileName);
            if (file.exists()) {
                file.delete();
            }
            splashImage.delete();
        }
    }

    /**
     * 删除所有引导页图片
     * @param context
     */
    public static void deleteAllSplashImages(Context context) {
        List<SplashImage> splashImages = new Select().from(SplashImage.class).execute();
        if (splashImages != null && splashImages.size() > 0) {
            for (SplashImage image : splashImages) {
                deleteSplashImage(image, context);
            }
        }
    }

    /**
     * Get ready for display on the first boot diagram information, if The local image file doesn't exist, The download status is modified to unfinished download.
     * @param context
     * @return
     */
    public static SplashImage getReadySplashImage(Context context) {
        // Only the first row with status 1 is taken; any other ready rows are not considered.
        SplashImage readySplashImage = new Select().from(SplashImage.class).where(
                "download_file_status=?", 1).executeSingle();
        if (readySplashImage != null) {
            // An end date in the past, such as mEndDate one second before now, only logs and
            // returns null, and the row is left as it is.
            if (System.currentTimeMillis() <= readySplashImage.mEndDate) {
                String splashPath = DownloadPaths.getSplashDir(context);
                if (splashPath != null) {
                    File file = new File(splashPath, readySplashImage.mImageFileName);
                    // A zero-length file counts as missing, so a partial download is never shown.
                    if (file.exists() && file.length() > 0) {
                        readySplashImage.setImageLocalPath(file.getPath());
                        return readySplashImage;
                    } else {
                        // Resetting the status to 0 queues the image for a new download; this call
                        // still returns null.
                        readySplashImage.mDownloadStatus = 0;
                        readySplashImage.save();
                    }
                }
            } else {
                Logger.debug(TAG, "引导页图片已过期");
            }
        }
        return null;
    }

    /**
     * 获取所有未下载成功的启动页图片
     */
    public static List<SplashImage> getUndownloadedSplashImages() {
        List<SplashImage> undownloadedSplashImages = new Select().from(SplashImage.class).where(
                "download_file_status=?", 0).execute();
        // Returns null rather than an empty list when nothing is pending, so callers must check
        // for null.
        if (undownloadedSplashImages != null && undownloadedSplashImages.size() > 0) {
            return undownloadedSplashImages;
        }
        return null;
    }
}
