/*
 * Stores, as a database row keyed by advertKey, an exposure count for one advert, with the time
 * and date the row was started.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gavin.memedia.util.CommonUtils;

@Table(name = "VideoExposure")
public class VideoExposure extends Model {
    /**
     * The unique constraint with IGNORE means a second insert for the same advertKey is dropped,
     * and the existing row is kept.
     */
    @Column(name = "advertKey", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
    public int advertKey;
    @Column(name = "times")
    public int times;
    @Column(name = "time")
    public long time;
    @Column(name = "date")
    public String date;

    /**
     * Prepares a fresh record: the count starts at 0, and the current time and date are stamped
     * in.
     */
    public void init(int advertKey) {
        this.advertKey = advertKey;
        this.times = 0;
        this.time = System.currentTimeMillis();
        this.date = CommonUtils.getCurrentDate();
    }
}
