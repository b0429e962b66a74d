/*
 * Reports the reward-detail reply to the owning RewardDetailApi's listener, guarding each call so
 * a missing listener drops the result.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpRewardDetail;

class RewardDetailHandler extends MMResponseHandler<HttpRewardDetail> {

    final RewardDetailApi owner;

    RewardDetailHandler(RewardDetailApi owner, Class<HttpRewardDetail> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpRewardDetail httpRewardDetail) {
        // Any non-zero resultCode becomes ERROR_INVALID_RESULT with no message, while transport
        // errors forward their own code unchanged.
        if (httpRewardDetail.header.resultCode == 0) {
            if (null != owner.listener) {
                owner.listener.onSuccess(httpRewardDetail);
            }
        } else {
            if (null != owner.listener) {
                owner.listener.onError(RewardDetailApi.RewardDetailListener.ERROR_INVALID_RESULT);
            }
        }

    }

    @Override
    public void onError(int code, String errMsg) {
        if (null != owner.listener) {
            owner.listener.onError(code);
        }
    }
}
