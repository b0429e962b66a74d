/*
 * Counts banner exposures per channel, banner index, reward id and day, and later reports days
 * that are over. saveExposures adds counts into today's row or creates one. reportExposures sends
 * every row dated any other day through UserActionReporter and deletes it, so today's row keeps
 * accumulating until the date changes. Both sides compare dates as the text that getTodayDate
 * returns.
 */
package com.gavin.memedia.db;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.model.BannerExposure;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BannerExposureDb {

    /**
     * For each entry, bannerAndReward.first and bannerAndReward.second are matched against index_of_banner and
     * reward_id, and valueAt(i) is added to today's count. A stored row from another date is not
     * touched; a new row is saved for today, leaving the old one for reportExposures.
     */
    public static void saveExposures(ArrayMap<Pair<Integer, Long>, Long> exposures, int mChannelID) {
        if (exposures == null || exposures.size() <= 0) {
            return;
        }

        for (int i = 0; i < exposures.size(); i++) {
            // Today is recomputed for each entry, so a call spanning midnight can split its counts
            // across two dates.
            String today = getTodayDate();
            Pair<Integer, Long> bannerAndReward = exposures.keyAt(i);
            // Entries with a null key are skipped and their counts dropped.
            if (bannerAndReward == null) {
                continue;
            }

            BannerExposure exposure = new Select().from(BannerExposure.class)
                    .where("channel_id=? and index_of_banner=? and reward_id=? and create_date=?",
                            mChannelID, bannerAndReward.first, bannerAndReward.second, today).executeSingle();
            if (exposure != null && TextUtils.equals(exposure.mCreateDate, today)) {
                exposure.mExposureTimes += exposures.valueAt(i);
            } else {
                exposure = new BannerExposure();
                exposure.mChannelID = mChannelID;
                exposure.mCreateDate = today;
                exposure.mExposureTimes = exposures.valueAt(i);
                exposure.mIndexOfBanner = bannerAndReward.first;
                exposure.mRewardID = bannerAndReward.second;
            }
            // Either updates the existing row for today or inserts the new one.
            exposure.save();
        }
    }

    public static void reportExposures(Context context) {
        String today = getTodayDate();
        List<BannerExposure> exposures = new Select().from(BannerExposure.class)
                .where("create_date != ?", today).execute();
        if (exposures == null || exposures.size() <= 0) {
            return;
        }

        for (BannerExposure exposure : exposures) {
            if (exposure.mExposureTimes > 0) {
                UserActionReporter.getInstance(context).reportBannerExposure(exposure);
            }
            // Deletes right after the report call, whatever its outcome, so each row is sent at
            // most once from here.
            exposure.delete();
        }
    }

    private static String getTodayDate() {
        // Formats as year-month-day digits in the device's default time zone. Equal strings mean
        // the same local day, which both the save query and the report query depend on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
