/*
 * Receives the result of an advert detail request for a VideoH5Activity. A returned delivery is
 * saved and bound to the activity, and a missing one shows the no-video view. A failure hides the
 * loading view and shows the load-fail view.
 */
package com.gavin.memedia;

import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.http.api.AdvertDetailApi;
import com.gavin.memedia.http.model.reponse.HttpAdvertDetailResponse;
import com.gavin.memedia.util.log.Logger;

class AdvertDetailCallback implements AdvertDetailApi.AdvertDetailListener {
    final VideoH5Activity activity;

    AdvertDetailCallback(VideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpAdvertDetailResponse response) {
        Logger.debug();
        if (response.delivery != null) {
            // The value returned by saveDelivery, not the raw response object, becomes
            // activity.advert and is what gets bound.
            activity.advert = AdvertDeliveryDb.saveDelivery(response.delivery);
            activity.bindDelivery(activity.advert);
        } else {
            activity.showNoVideo();
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Logger.error("errorCode:" + errorCode + ",message:" + message);
        activity.loadingView.hide();
        activity.showLoadFail();
    }
}
