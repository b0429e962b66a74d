/*
 * Merges in-memory exposure tallies into ActiveAndroid tables. For each key in the given map it
 * fetches the stored row, creates it if absent, adds the count and saves it. After all keys it
 * empties the map, which the caller owns and keeps filling. Video and reward counts take the same
 * path through separate tables, keyed by int and by long.
 */
package com.gavin.memedia.util;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.RewardExposure;
import com.gavin.memedia.model.VideoExposure;

/**
 * Adds the exposure counts a list collected to the stored rows (one row per video or reward,
 * created on its first exposure), then clears the counts so the next save adds only new ones.
 * ExposureService reports and deletes the rows of past days.
 */
public class ExposureStore {

    private ExposureStore() {
    }

    public static void saveVideoExposures(SparseIntArray counts) {
        for (int i = 0; i < counts.size(); i++) {
            int advertKey = counts.keyAt(i);
            // executeSingle returns the first matching row or null, so there is one lookup per
            // key.
            VideoExposure exposure = new Select().from(VideoExposure.class)
                    .where("advertKey=?", advertKey).executeSingle();
            if (exposure == null) {
                exposure = new VideoExposure();
                // A new row gets its key through init before any count is added.
                exposure.init(advertKey);
            }
            // Counts are added, not overwritten. For example, 3 stored and 2 counted gives 5.
            exposure.times += counts.valueAt(i);
            exposure.save();
        }
        // Clearing only after the loop means a save that is repeated without the clear would add
        // the same counts again.
        counts.clear();
    }

    public static void saveRewardExposures(ArrayMap<Long, Integer> counts) {
        for (int i = 0; i < counts.size(); i++) {
            long rewardKey = counts.keyAt(i);
            RewardExposure exposure = new Select().from(RewardExposure.class)
                    .where("rewardKey=?", rewardKey).executeSingle();
            if (exposure == null) {
                exposure = new RewardExposure();
                exposure.init(rewardKey);
            }
            exposure.times += counts.valueAt(i);
            exposure.save();
        }
        counts.clear();
    }
}
