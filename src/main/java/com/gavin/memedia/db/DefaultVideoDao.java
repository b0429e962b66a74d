/*
 * Finds the one DefaultVideo row to play next with an ActiveAndroid Select over the whole table
 * and no filter.
 */
package com.gavin.memedia.db;

import android.content.Context;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.DefaultVideo;

/**
 * The default videos shown when no advert is downloaded.
 */
public class DefaultVideoDao {

    /** The next default video: one whose long video is not played yet first, by sequence. */
    public DefaultVideo getDefaultVideo(Context context) {
        // executeSingle takes the first row of this ordering; lower PlayStatus sorts first, and
        // among equal PlayStatus the higher Sequence_a wins.
        return new Select().from(DefaultVideo.class).orderBy("PlayStatus ASC, Sequence_a DESC").executeSingle();
    }
}
