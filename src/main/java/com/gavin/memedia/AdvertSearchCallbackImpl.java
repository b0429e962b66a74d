/*
 * Receives the advert search result for a VideoListFragment. A success passes the returned
 * deliveries and series to the fragment's refresh task, and a failure logs the error, shows its
 * message as a toast and queues the fragment's refresh-failed message.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.AdvertsSearchInterface;
import com.gavin.memedia.http.model.reponse.HttpAdvertsSearchResponse;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class AdvertSearchCallbackImpl implements AdvertsSearchInterface.AdvertsSearchCallback {

    final VideoListFragment fragment;

    AdvertSearchCallbackImpl(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HttpAdvertsSearchResponse result) {
        this.fragment.startRefreshTask(result.deliveries, result.series);
    }

    @Override
    public void onFailure(int error, String message) {
        Logger.debug("mChanelId:" + this.fragment.channelId + ",errorCode:" + error + ",message:" + message);
        // Message 3 is the fragment's MSG_REFRESH_COMPLETE_FAIL, which UpdateTipHandler handles
        // half a second later.
        this.fragment.updateHandler.sendMessageDelayed(this.fragment.updateHandler.obtainMessage(3), 500);
        ToastUtils.showShortToast(this.fragment.context, message);
    }
}
