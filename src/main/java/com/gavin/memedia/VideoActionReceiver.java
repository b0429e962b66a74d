/*
 * Listens on the video list for three broadcast actions. A reward update, unless the account is
 * locked, loads the delivery by key from AdvertDeliveryDb, counts its experience and gives the
 * total to the list adapter. The other two actions mark or unmark a delivery key as a favorite in
 * the adapter.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * Receiver to handle action broadcasts
 */
class VideoActionReceiver extends BroadcastReceiver {
    final VideoListFragment player;

    VideoActionReceiver(VideoListFragment player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("action:" + action);
        if ("com.gavin.memedia.ACTION_UPDATE_VIDEO_LIST_REWARD".equals(action)) {
            if (!AppUtils.isAccountLocked(player.context)) {
                // A missing extra gives key 0; if the lookup returns no delivery, nothing is
                // updated.
                int deliveryKey = intent.getIntExtra("DELIVERY_KEY", 0);
                AdvertDelivery delivery = AdvertDeliveryDb.getDeliveryByKey(deliveryKey);
                if (delivery != null) {
                    int totalExperience = player.countDeliveryExperience(delivery);
                    player.adapter.setTotalExperience(deliveryKey, totalExperience);
                }
            }
        } else if ("ACTION_VIDEO_FAVORITE_DOWNLOAD_OVER".equals(action)) {
            // The favorite actions use the lower-case extra name with -1 as a missing marker, and
            // a missing key is ignored.
            int deliveryKey = intent.getIntExtra("delivery_key", -1);
            if (deliveryKey != -1 && player.adapter != null) {
                player.adapter.markFavorited(deliveryKey);
            }
        } else if ("com.gavin.memedia.ACTION_CANCEL_FAVORITE".equals(action)) {
            int deliveryKey = intent.getIntExtra("delivery_key", -1);
            if (deliveryKey != -1 && player.adapter != null) {
                player.adapter.unmarkFavorited(deliveryKey);
            }
        }
    }
}
