/*
 * Turns server advert deliveries into banner entries for one channel and converts banner lists to
 * and from Gson JSON. getListFromServerData keeps only deliveries with an image content whose
 * first image has a preview URL. getGsonStringFromList and getListFromGsonString store the list as
 * a string, and demoData is the fallback when parsing gives nothing.
 */
package com.gavin.memedia.model;

import android.text.TextUtils;

import com.gavin.memedia.http.model.reponse.HttpAdvertDelivery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoBannerBean {

    public int advertType;
    public String adName;
    public int deliveryKey;
    public long channelId;
    public int duration;
    public String imageUrl;

    public static List<VideoBannerBean> getListFromServerData(List<HttpAdvertDelivery> data, long channelId) {
        // Returns null, not an empty list, both for missing input and when no delivery yields a
        // banner.
        if (data == null || data.isEmpty()) return null;
        List<VideoBannerBean> result = new ArrayList<>();
        for (HttpAdvertDelivery advertDelivery : data) {
            VideoBannerBean vbb = new VideoBannerBean();
            vbb.advertType = advertDelivery.advertType;
            vbb.adName = advertDelivery.adName;
            vbb.deliveryKey = advertDelivery.deliveryKey;
            vbb.channelId = channelId;
            // Deliveries without contents are skipped.
            if (advertDelivery.contents == null || advertDelivery.contents.isEmpty()) continue;
            for (HttpAdvertDelivery.Content content : advertDelivery.contents) {
                // Only contentType 1 counts, and only its first image entry is checked; the
                // banner's duration comes from the content length.
                if (content.contentType == 1) {  // image
                    if (content.imageUrl != null && !content.imageUrl.isEmpty()) {
                        HttpAdvertDelivery.Content.ImageUrl imageUrl = content.imageUrl.get(0);
                        if (!TextUtils.isEmpty(imageUrl.preview)) {
                            vbb.imageUrl = imageUrl.preview;
                            vbb.duration = content.contentLength;
                            result.add(vbb);
                        }
                    }
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    public static List<VideoBannerBean> demoData(long channelId) {
        return null;
    }

    /**
     * channelId is used only by the fallback; parsed beans keep the channelId stored in the JSON.
     */
    public static List<VideoBannerBean> getListFromGsonString(String gsonString, long channelId) {
        if (!TextUtils.isEmpty(gsonString)) {
            try {
                Type type = new TypeToken<List<VideoBannerBean>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(gsonString, type);
            } catch (Exception e) {
            }
        }
        // Reached for an empty string or any parse exception; demoData returns null.
        return demoData(channelId);
    }

    public static String getGsonStringFromList(List<VideoBannerBean> data) {
        Gson gson = new Gson();
        // Gson writes a null list as "null", which getListFromGsonString parses back to null.
        return gson.toJson(data);
    }

}
