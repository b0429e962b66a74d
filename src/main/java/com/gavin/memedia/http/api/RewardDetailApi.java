/*
 * Fetches one reward's details by posting its key, on top of the default header, to
 * /Reward/RewardDetailSearch/3v. RewardDetailHandler, built once in the constructor, reports the
 * reply to the listener.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.model.reponse.HttpRewardDetail;

import org.json.JSONObject;

public class RewardDetailApi extends RequestHeaderBuilder {

    private static final String REWARD_DETAIL_PATH = "/Reward/RewardDetailSearch/3v";
    private MMResponseHandler<HttpRewardDetail> handler;
    RewardDetailListener listener;

    public RewardDetailApi(Context context) {
        super(context);
        handler = new RewardDetailHandler(this, HttpRewardDetail.class, this.context);
    }

    public void setListener(RewardDetailListener listener) {
        this.listener = listener;
    }

    public void queryRewardDetail(long rewardKey) {
        JSONObject root = buildDefaultHeader();
        try {
            root.put("rewardsKey", rewardKey);
            // No charset is given, so the entity uses the StringEntity default; the added field is
            // only a number.
            StringEntity entity = new StringEntity(root.toString());
            MMHttpClient.postJsonAsync(context, REWARD_DETAIL_PATH, entity, handler);
        } catch (Exception e) {
            if (null != listener) {
                listener.onError(RewardDetailListener.ERROR_UNKNOWN);
            }
        }
    }

    public interface RewardDetailListener {
        public static final int ERROR_UNKNOWN = -1;
        /**
         * ERROR_INVALID_RESULT covers a reply with a non-zero resultCode, and ERROR_UNKNOWN covers
         * failures inside queryRewardDetail.
         */
        public static final int ERROR_INVALID_RESULT = -2;

        public void onSuccess(HttpRewardDetail rewardDetail);

        public void onError(int errorCode);
    }
}
