/*
 * Handles the advert detail reply for LongVideoActivity. A won delivery triggers
 * showWinNotification, and a failed request is only logged.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.AdvertDetailApi;
import com.gavin.memedia.http.model.reponse.HttpAdvertDetailResponse;
import com.gavin.memedia.util.log.Logger;

/**
 * LongVideoActivity's advert detail answer, asked for after a play of an advert that reports a
 * win: a delivery marked as won shows the win notification with the reward's experience.
 */
class WinDetailCallback implements AdvertDetailApi.AdvertDetailListener {
    final LongVideoActivity activity;

    WinDetailCallback(LongVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpAdvertDetailResponse response) {
        // Each step of the chain is checked, so a reply with no delivery, no win or an empty
        // reward list shows nothing. Only the first reward's experience is used, even when several
        // are listed.
        if (response.delivery != null && response.delivery.win && response.delivery.rewards != null
                && !response.delivery.rewards.isEmpty()) {
            activity.showWinNotification(response.delivery.rewards.get(0).experience);
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Logger.error("errorCode:" + errorCode + ",message:" + message);
    }
}
