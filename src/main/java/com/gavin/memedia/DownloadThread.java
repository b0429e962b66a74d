/*
 * Runs off the main thread to save the activity's current favorite. A non-default favorite's file
 * at url is first copied into the favourites folder under its own file name, and its path is
 * pointed at the copy; then the row is inserted. Each return path reports exactly one of success
 * or failure back to the activity.
 */
package com.gavin.memedia;

import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;

import java.io.File;

/**
 * Keeps LongVideoActivity's video as a favourite: the downloaded file is copied into the
 * favourites folder and the favourite row is stored; a default video is packaged in the app, so
 * only its row is stored. The result goes back through notifyFavoriteSuccess / Failure.
 */
class DownloadThread extends Thread {
    final LongVideoActivity activity;

    DownloadThread(LongVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Favorite favorite = activity.favorite;
        if (favorite == null) {
            activity.notifyFavoriteFailure();
            return;
        }
        if (!favorite.isDefault) {
            new File(AppUtils.FAVORITE_DIR).mkdirs();
            String target = AppUtils.FAVORITE_DIR + "/" + new File(favorite.url).getName();
            if (!CommonUtils.copyFile(favorite.url, target)) {
                activity.notifyFavoriteFailure();
                return;
            }
            // path is changed only after the copy succeeded, so a failed copy leaves the favorite
            // as it was.
            favorite.path = target;
        }
        // A null insert result counts as failure; both callbacks are called on this worker thread.
        if (favorite.insert(activity.getApplicationContext()) == null) {
            activity.notifyFavoriteFailure();
        } else {
            activity.notifyFavoriteSuccess();
        }
    }
}
