/*
 * Keeps each channel's advert series as a snapshot. saveSeries deletes every stored series of the
 * channel, then saves one row per item from the search response, tagged with the channel id.
 * getSeries reads those rows back. A save replaces rather than merges, so series missing from the
 * new list are gone afterwards.
 */
package com.gavin.memedia.db;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.model.reponse.HttpAdvertsSearchResponse;
import com.gavin.memedia.model.AdvertSeries;

import java.util.ArrayList;
import java.util.List;

public class AdvertSeriesDb {

    public static List<AdvertSeries> getSeries(long channelId) {
        return new Select().from(AdvertSeries.class).where("channelId=?", channelId).execute();
    }

    public static List<AdvertSeries> saveSeries(List<HttpAdvertsSearchResponse.Sery> series, long channelId) {
        // Deletion runs even when series is null, so a null or empty list leaves the channel with
        // no series and returns an empty list.
        deleteSeries(channelId);

        List<AdvertSeries> ser = new ArrayList<>();
        if (series != null) {
            for (HttpAdvertsSearchResponse.Sery sery : series) {
                AdvertSeries seri = toSeries(sery);
                seri.channelId = channelId;
                seri.save();
                ser.add(seri);
            }
        }
        return ser;
    }

    public static void deleteSeries(long channelId) {
        List<AdvertSeries> series = getSeries(channelId);
        if (series != null) {
            for (AdvertSeries seri : series) {
                seri.delete();
            }
        }
    }

    /**
     * Copies the key, name, description and image URL. The caller sets channelId before saving.
     */
    private static AdvertSeries toSeries(HttpAdvertsSearchResponse.Sery sery) {
        AdvertSeries seri = new AdvertSeries();
        seri.seriesKey = sery.seriesKey;
        seri.name = sery.name;
        seri.description = sery.description;
        seri.imgUrl = sery.imgUrl;
        return seri;
    }
}
