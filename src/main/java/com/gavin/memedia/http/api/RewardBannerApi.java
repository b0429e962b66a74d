/*
 * Loads the reward banner list by sending a request with no fields set here to
 * /Reward/RewardsBannerSearch/2v through RequestSender. RewardBannerHandler, built once in the
 * constructor, delivers the banners or an error code to the listener set with setListener.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpRewardBanner;
import com.gavin.memedia.http.model.request.HttpRewardBannerRequest;

import java.util.List;

public class RewardBannerApi extends RequestSender<HttpRewardBannerRequest> {

    private static final String REWARD_BANNER_PATH = "/Reward/RewardsBannerSearch/2v";
    private final MMResponseHandler<HttpRewardBanner> handler;
    RewardBannerListener listener;

    public RewardBannerApi(Context context) {
        super(context);
        this.handler = new RewardBannerHandler(this, HttpRewardBanner.class, context);
    }

    public void setListener(RewardBannerListener listener) {
        this.listener = listener;
    }

    public void loadRewardBanners() {
        HttpRewardBannerRequest request = new HttpRewardBannerRequest();
        sendRequest(REWARD_BANNER_PATH, request, handler);
    }

    public interface RewardBannerListener {
        /**
         * Reported by the handler when the server answers with a non-zero resultCode; transport
         * errors pass their own code instead.
         */
        public static final int ERROR_UNKNOWN = -1;

        public void onSuccess(List<HttpRewardBanner.RewardBanner> rewardBanners);

        public void onError(int errorCode);
    }
}
