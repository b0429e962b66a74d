/*
 * Static ActiveAndroid queries that pick adverts for playback and list the contents, previews and
 * online items still waiting for download, using the class's status codes.
 */
package com.gavin.memedia.db;

import android.content.Context;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.model.Advert;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertOnlineContent;
import com.gavin.memedia.model.AdvertVideoPreview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queries over the old advert tables. Download status of contents and previews: 0 not downloaded,
 * 1 downloading, 2 downloaded, 3 failed; of online contents: 0 not downloaded or failed, 1
 * downloaded, 2 downloading.
 */
public class AdvertDao {

    /** All stored adverts, highest sequence first. */
    public static List<Advert> getAdverts(Context context) {
        List<Advert> adverts = new Select().from(Advert.class).execute();
        // Every row is loaded and then sorted in memory by Advert's own ordering.
        Collections.sort(adverts);
        return adverts;
    }

    /** A random advert whose short video (content type 0) is downloaded, or null. */
    public static Advert queryRandomAdvert(Context context) {
        // ORDER BY RANDOM() shuffles the rows in SQLite. executeSingle takes the first row, or
        // returns null when no advert has a downloaded short video.
        return new Select().from(Advert.class)
                .where("Id IN (SELECT advert FROM AdvertContent WHERE ContentType=? AND download_file_status=?)", 0, 2)
                .orderBy("RANDOM()").executeSingle();
    }

    /** Files of the advert's downloaded previews. */
    public static List<String> getThumbnailPaths(long advertId, Context context) {
        List<String> paths = new ArrayList<String>();
        List<AdvertVideoPreview> previews = new Select().from(AdvertVideoPreview.class)
                .where("advert=? AND download_file_status=?", advertId, 2).execute();
        for (AdvertVideoPreview preview : previews) {
            // Only the file name is stored, so each path is rebuilt under the current preview
            // folder.
            paths.add(DownloadPaths.getVideoPreviewDir(context) + "/" + preview.mImageFileName);
        }
        return paths;
    }

    public static List<AdvertContent> queryPendingContents(Context context) {
        // Statuses 0 and 3 are selected, so failed downloads are retried along with new ones,
        // while items still downloading (1) are left alone.
        return new Select().from(AdvertContent.class).where("download_file_status IN (?,?)", 0, 3).execute();
    }

    public static List<AdvertVideoPreview> queryPendingPreviews(Context context) {
        return new Select().from(AdvertVideoPreview.class).where("download_file_status IN (?,?)", 0, 3).execute();
    }

    public static List<AdvertOnlineContent> queryPendingOnlineCovers() {
        // Cover and video status are tracked separately, so one item can appear in one list and
        // not the other. Status 0 covers both new and failed items.
        return new Select().from(AdvertOnlineContent.class).where("previewStatus=?", 0).execute();
    }

    public static List<AdvertOnlineContent> queryPendingOnlineVideos() {
        return new Select().from(AdvertOnlineContent.class).where("videoStatus=?", 0).execute();
    }
}
