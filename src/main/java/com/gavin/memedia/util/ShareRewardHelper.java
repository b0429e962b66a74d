/*
 * Limits the share reward to once per day, as judged by CommonUtils.isSameDay, by storing the time
 * of the last claim in preferences. Resetting stores 0, which lets the next check succeed.
 */
package com.gavin.memedia.util;

import android.content.Context;

public class ShareRewardHelper {
    private static final String shareRewardTimeKey = "last_get_share_reward_time";

    public static boolean canGetShareReward(Context context) {
        // The long default 0 makes the helper read a long, matching the long stored by
        // markShareRewardTime.
        long lastGetShareRewardTime = PreferencesHelper.getValue(context, shareRewardTimeKey, 0l);

        return !CommonUtils.isSameDay(lastGetShareRewardTime, System.currentTimeMillis());
    }

    public static void markShareRewardTime(Context context) {
        PreferencesHelper.putValue(context, shareRewardTimeKey, System.currentTimeMillis());
    }

    public static void resetShareRewardTime(Context context) {
        PreferencesHelper.putValue(context, shareRewardTimeKey, 0l);
    }
}
