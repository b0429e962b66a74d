/*
 * Reads and writes the call-video switches in shared preferences through PreferencesHelper. Both
 * switches default to on, and turning the long video off also stamps the time.
 */
package com.gavin.memedia;

import android.content.Context;

import com.gavin.memedia.util.PreferencesHelper;

/**
 * The user's choices for the call videos: the short video over a call and the long video after
 * it, both shown until turned off.
 */
public class UserSettings {
    private static final String SHORT_VIDEO_ENABLED_KEY = "short_video_enabled";
    private static final String LONG_VIDEO_ENABLED_KEY = "long_video_enabled";
    private static final String LONG_VIDEO_HIDE_TIME_KEY = "long_video_hide_time";

    public static boolean isShortVideoEnabled(Context context) {
        return PreferencesHelper.getValue(context, SHORT_VIDEO_ENABLED_KEY, true);
    }

    public static boolean isLongVideoEnabled(Context context) {
        return PreferencesHelper.getValue(context, LONG_VIDEO_ENABLED_KEY, true);
    }

    /** When the long video was turned off, or -1 if it never was. */
    public static long getLongVideoHideTime(Context context) {
        return PreferencesHelper.getValue(context, LONG_VIDEO_HIDE_TIME_KEY, -1L);
    }

    /**
     * Turning the long video back on leaves the stored hide time in place, so getLongVideoHideTime
     * then returns the last time it was turned off, not -1.
     */
    public static void setLongVideoEnabled(Context context, boolean enabled) {
        PreferencesHelper.putValue(context, LONG_VIDEO_ENABLED_KEY, enabled);
        if (!enabled) {
            // Wall-clock milliseconds since the epoch, so a change to the device clock shifts the
            // value.
            PreferencesHelper.putValue(context, LONG_VIDEO_HIDE_TIME_KEY, System.currentTimeMillis());
        }
    }
}
