/*
 * Forwards the result of the reward detail request to the fragment. A success hands the response
 * to showDetail, and an error logs its code and calls showLoadError.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.RewardDetailApi;
import com.gavin.memedia.http.model.reponse.HttpRewardDetail;
import com.gavin.memedia.util.log.Logger;

class RewardDetailCallback implements RewardDetailApi.RewardDetailListener {

    final RewardDetailFragmentV240 owner;

    RewardDetailCallback(RewardDetailFragmentV240 owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(HttpRewardDetail httpRewardDetail) {
        owner.showDetail(httpRewardDetail);
    }

    @Override
    public void onError(int errorCode) {
        Logger.error("获取兑换详情失败，错误码：" + errorCode);
        owner.showLoadError();
    }
}
