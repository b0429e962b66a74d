/*
 * Handles the advert detail reply for BaseVideoActivity. A delivery's clickTime and commentTime go
 * to updatePlayTime, which applies only the comment count to the player. Failures are only logged.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.AdvertDetailApi;
import com.gavin.memedia.http.model.reponse.HttpAdvertDetailResponse;
import com.gavin.memedia.util.log.Logger;

class BaseDetailCallback implements AdvertDetailApi.AdvertDetailListener {
    final BaseVideoActivity baseActivity;

    BaseDetailCallback(BaseVideoActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onSuccess(HttpAdvertDetailResponse response) {
        Logger.debug();
        // A success without a delivery changes nothing.
        if (response.delivery!=null) {
            String shareTime = response.delivery.clickTime;
            int commentCount = response.delivery.commentTime;
            baseActivity.updatePlayTime(shareTime, commentCount);
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Logger.error("errorCode:" + errorCode + ",message:" + message);
    }
}
