/*
 * Stores, as a database row, which advert delivery a video channel shows and at what index.
 * Sorting these rows puts the highest advertIndex first.
 */
package com.gavin.memedia.model;

import android.support.annotation.NonNull;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VideoChannelAdvertDelivery")
public class VideoChannelAdvertDelivery extends Model implements Comparable<VideoChannelAdvertDelivery> {
    @Column(name = "channelId")
    public long channelId;
    @Column(name = "advertDelivery")
    public AdvertDelivery advertDelivery;
    @Column(name = "advertIndex")
    public long advertIndex;

    @Override
    public String toString() {
        return "VideoChannelAdvertDelivery{" +
                "channelId=" + channelId +
                ", advertDelivery=" + advertDelivery +
                ", advertIndex=" + advertIndex +
                '}';
    }

    /**
     * Orders by advertIndex in descending order by subtracting this index from the other one. For
     * example, this=3 and another=5 gives 2, so this sorts after another.
     */
    @Override
    public int compareTo(@NonNull VideoChannelAdvertDelivery another) {
        return (int) (another.advertIndex - this.advertIndex);
    }
}
