/*
 * Serializable payload carrying a long series id; it defines no key, so Navigator.openSeriesList
 * stores it under the literal "serieskey".
 */
package com.gavin.memedia.params;

public class SeriesExtra implements Extra {

    private long seriesId;

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public static SeriesExtra of(long seriesId) {
        SeriesExtra extra = new SeriesExtra();
        extra.setSeriesId(seriesId);
        return extra;
    }

}
