/*
 * Queries one page of rewards in a category from /Reward/RewardsSearch/3v through RequestSender.
 * RewardListHandler, created once in the constructor, reports to the listener set with
 * setListener, which must be set first.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpRewardList;
import com.gavin.memedia.http.model.request.HttpRewardListRequest;

public class RewardListApi extends RequestSender<HttpRewardListRequest> {

    private static final String REWARD_LIST_PATH = "/Reward/RewardsSearch/3v";
    private final MMResponseHandler<HttpRewardList> handler;
    RewardListListener listener;

    public RewardListApi(Context context) {
        super(context);
        this.handler = new RewardListHandler(this, HttpRewardList.class, this.context);
    }

    public void setListener(RewardListListener listener) {
        this.listener = listener;
    }

    public void queryRewardList(int category, int pageIndex) {
        HttpRewardListRequest request = new HttpRewardListRequest();
        request.pageIndex = pageIndex;
        request.category = category;
        // dataTime is always sent as 0 from here; callers have no way to set it.
        request.dataTime = 0L;
        sendRequest(REWARD_LIST_PATH, request, handler);
    }

    public interface RewardListListener {
        /**
         * -100 marks a reply with a non-zero resultCode, kept apart from the codes that transport
         * errors forward.
         */
        public static final int ERROR_INVALID_RESULT = -100;

        public void onSuccess(HttpRewardList rewardList);

        public void onError(int errorCode);
    }
}
