/*
 * Deletes stored adverts together with their dependent rows and their files on disk.
 * deleteAllAdverts loads every Advert and hands each one to deleteAdvert. deleteAdvert removes the
 * advert's contents (with their download records and video files), its video previews (with their
 * image files) and its rewards, and only then the advert itself. Child rows go first so they can
 * still be queried by the advert's id. Reward types 0 and 1 also clear the current user's matching
 * UserAdvert rows, and files are removed through deleteAdvertFiles, which also clears a same-named
 * ".dl" companion.
 */
package com.gavin.memedia.db;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.model.Advert;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertContentDownload;
import com.gavin.memedia.model.AdvertReward;
import com.gavin.memedia.model.AdvertVideoPreview;
import com.gavin.memedia.model.UserAdvert;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.util.List;

@Deprecated
public class AdvertCleaner {

    public static void deleteAllAdverts(Context context) {
        // Any exception ends the whole loop and is only logged. Adverts already processed stay
        // deleted and the remaining ones are left untouched.
        try {
            List<Advert> adverts = new Select().from(Advert.class).execute();
            if (adverts != null) {
                for (Advert advert : adverts) {
                    deleteAdvert(advert, context);
                }
            }
        } catch (Exception ex) {
            Logger.e("deleteAllAdvert" + ex);
            Logger.e();
        }
    }

    public static void deleteAdvert(Advert advert, Context context) {
        List<AdvertContent> advertContents = new Select().from(AdvertContent.class)
                .where("advert=?", advert.getId()).execute();
        if (advertContents != null) {
            for (int i = 0; i < advertContents.size(); i++) {
                // executeSingle takes at most one download record per content, and a content with
                // no record is skipped here.
                AdvertContentDownload advertContentDownload = new Select()
                        .from(AdvertContentDownload.class
                        ).where("advertContent=?", advertContents.get(i).getId()
                        ).executeSingle();
                if (advertContentDownload != null) {
                    advertContentDownload.delete();
                }
                // The movies folder is looked up once per content. When it is null, the video file
                // stays on disk but the content row is still deleted below.
                String videoFileFolder = DownloadPaths.getMoviesDir(context);
                if (videoFileFolder != null) {
                    deleteAdvertFiles(videoFileFolder, advertContents.get(i).mFileName);
                }
                advertContents.get(i).delete();
            }
        }
        List<AdvertVideoPreview> advertVideoPreviews = new Select().from(
                AdvertVideoPreview.class).where("advert=?", advert.getId()).execute();
        if (advertVideoPreviews != null) {
            for (int i = 0; i < advertVideoPreviews.size(); i++) {
                String previewImageFolder = DownloadPaths.getVideoPreviewDir(context);
                if (previewImageFolder != null) {
                    deleteAdvertFiles(previewImageFolder, advertVideoPreviews.get(i).mImageFileName);
                }
                advertVideoPreviews.get(i).delete();
            }
        }
        List<AdvertReward> advertRewards = new Select().from(AdvertReward.class).where(
                "advert=?", advert.getId()).execute();
        if (advertRewards != null && advertRewards.size() > 0) {
            for (int i = 0; i < advertRewards.size(); i++) {
                AdvertReward advertReward = advertRewards.get(i);
                // Only reward types 0 and 1 have per-user rows removed. A row must match all four
                // values (advert key, current user key from AppUtils, reward time as valid_times,
                // and type), so a row differing in any one of them survives.
                if (advertReward.mRewardType == 0
                        || advertReward.mRewardType == 1) {
                    new Delete().from(UserAdvert.class)
                            .where("advert_key=? and phone=? and valid_times=? and advert_type = ?",
                                    advert.mAdvertKey, AppUtils.getUserKey(context),
                                    advertReward.mRewardTime, advertReward.mRewardType)
                            .execute();
                }
                advertReward.delete();
            }
        }
        // Runs last, after every row that points at this advert's id has been removed.
        advert.delete();
    }

    private static void deleteAdvertFiles(String folder, String fileName) {
        // Both names are resolved inside the given folder. A missing file is skipped, and the
        // result of delete is not checked.
        File file = new File(folder, fileName);
        if (file.exists()) {
            file.delete();
        }
        // Also removes the name with a ".dl" suffix, so a file under that name does not outlive
        // the record.
        file = new File(folder, fileName + ".dl");
        if (file.exists()) {
            file.delete();
        }
    }
}
