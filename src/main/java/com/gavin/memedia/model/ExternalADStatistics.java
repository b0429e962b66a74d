/*
 * Holds one day's show and click counters for three ad slots as an ActiveAndroid table row.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.text.SimpleDateFormat;
import java.util.Date;

@Table(name = "ExternalADStatistics")
public class ExternalADStatistics extends Model {

    @Column
    public String statDate;

    @Column
    public int adv10001Show;

    @Column
    public int adv10001Click;

    @Column
    public int adv30002Show;

    @Column
    public int adv30002Click;

    @Column
    public int adv30001Show;

    @Column
    public int adv30001Click;

    public static String getCurrentStatisticsDate() {
        // Gives a dash-separated year-month-day string from the device's current time and default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return format.format(date);
    }
}
