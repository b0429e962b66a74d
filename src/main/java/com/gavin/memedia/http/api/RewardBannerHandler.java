/*
 * Passes the banner list from a successful reply to the owning RewardBannerApi's listener, which
 * is called with no null check.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpRewardBanner;
import com.gavin.memedia.util.log.Logger;

class RewardBannerHandler extends MMResponseHandler<HttpRewardBanner> {

    final RewardBannerApi owner;

    RewardBannerHandler(RewardBannerApi owner, Class<HttpRewardBanner> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpRewardBanner httpRewardBanner) {
        // Any non-zero resultCode collapses to ERROR_UNKNOWN and the server's resultText is
        // dropped. Transport failures forward their own code, so onError can receive either kind.
        if (httpRewardBanner.header.resultCode == 0) {
            owner.listener.onSuccess(httpRewardBanner.rewardsBanner);
        } else {
            Logger.debug("RewardBannerInterface：error with invalid resultCode");
            owner.listener.onError(RewardBannerApi.RewardBannerListener.ERROR_UNKNOWN);
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        Logger.debug("RewardBannerInterface：error with errorCode，" + code);
        owner.listener.onError(code);
    }
}
