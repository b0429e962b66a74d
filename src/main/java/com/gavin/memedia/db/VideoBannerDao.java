/*
 * Caches one banner data string per channel id. saveBanner updates the row for that channel or
 * creates it, and getBannerData returns the cached string, or null when the channel has none.
 */
package com.gavin.memedia.db;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.CachedVideoBanner;

public class VideoBannerDao {
    public static void saveBanner(long channelId, String bannerData) {
        CachedVideoBanner banner = new Select().from(CachedVideoBanner.class).where("channelId=?", channelId).executeSingle();
        if (banner == null) {
            banner = new CachedVideoBanner();
        }
        banner.channelId = channelId;
        banner.data = bannerData;
        banner.save();
    }

    public static String getBannerData(long channelId) {
        CachedVideoBanner banner = new Select().from(CachedVideoBanner.class).where("channelId=?", channelId).executeSingle();
        return banner != null ? banner.data : null;
    }
}
