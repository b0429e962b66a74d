/*
 * Stores how many times each reward has been shown, one row per reward key; init prepares a fresh
 * counter with zero shows and the current time and date, and saving is left to the caller.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gavin.memedia.util.CommonUtils;

@Table(name = "RewardExposure")
public class RewardExposure extends Model {

    /**
     * With the unique constraint and IGNORE, inserting a second row for the same key leaves the
     * existing row and its count in place.
     */
    @Column(name = "rewardKey", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    public long rewardKey;  // 奖励table 对应的 记录的唯一 id

    @Column(name = "times")
    public int times;  // 针对此奖励, 已曝光次数

    @Column(name = "time")
    public long time;

    @Column(name = "date")
    public String date; // 日期

    public void init(long rewardKey){
        this.rewardKey = rewardKey;
        this.times = 0;
        this.time = System.currentTimeMillis();
        this.date = CommonUtils.getCurrentDate();
    }

}
