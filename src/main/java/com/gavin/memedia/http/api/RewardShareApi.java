/*
 * Sends a share request for one reward, identified by rewardsKey, and reports success or failure
 * through a RewardShareListener. The response handler is created once in the constructor, bound to
 * this instance, and reused for every shareReward call.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpRewardShareRequest;

/**
 * 积分分享API
 */
public class RewardShareApi extends RequestSender<HttpRewardShareRequest>
{
    private static final String REWARD_SHARE_PATH = "/Reward/RewardShare";
    private final MMResponseHandler<MMResponse> handler;
    /**
     * Read by RewardShareResponseHandler without a null check, so it must be set before a response
     * arrives.
     */
    RewardShareListener listener;

    public RewardShareApi(Context context)
    {
        super(context);
        handler = new RewardShareResponseHandler(this, MMResponse.class, this.context);
    }

    public void setListener(RewardShareListener rewardShareListener)
    {
        listener = rewardShareListener;
    }

    public void shareReward(long rewardsKey)
    {
        HttpRewardShareRequest request = new HttpRewardShareRequest();
        request.rewardsKey = rewardsKey;
        sendRequest("/Reward/RewardShare", request, handler);
    }

    public static interface RewardShareListener
    {

        public abstract void onFailure(int i, String s);

        public abstract void onSuccess();
    }
}
